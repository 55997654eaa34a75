/*
 * Shows a full-screen list of zones, passed as parcelable ZoneListingResponse.Data items under the
 * "popup_data" argument. ZoneAdapter renders them under a fixed "Select Zone" title. The back
 * image is the only control wired here, and it simply dismisses the dialog.
 */
package app.dialog2

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.dialog.BaseDialogFragment
import app.ui.recycler.ZoneAdapter
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.dialog_fragment_zone_listing.*

class ZoneListingDialog : BaseDialogFragment() {

    private lateinit var mAdapter: ZoneAdapter
    private var zones = ArrayList<ZoneListingResponse.Data>()

    override fun initDialog() {
        // The arguments and the "popup_data" list must both be present, otherwise the !! throws.
        zones = arguments?.getParcelableArrayList<ZoneListingResponse.Data>("popup_data")!!
    }

    override fun getLayoutId()= R.layout.dialog_fragment_zone_listing

    override fun initViews() {
        txt_default_title.text = "Select Zone"
        DebugLog.log("Args - $zones")
        mAdapter = ZoneAdapter(context!!, zones)
        rv_zone.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_zone.adapter = mAdapter

    }

    override fun setupListeners() {
        img_default_back.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Unlike the 80%-wide popups, this window fills the screen in both width and height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
