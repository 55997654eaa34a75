/*
 * Lists the diagnostic test profiles passed in the arguments under "data" and lets the user either
 * cancel or go on. initDialog copies the parcelable list into profiles, and initViews builds a
 * new, filtered list from it for DistinctTestProfileAdapter. The proceed button dismisses the
 * dialog and then posts SubmitSelectedTestsEvent on NYBus, so the submission is carried out
 * wherever that event is handled.
 */
package app.dialog2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.shared.common.events.SubmitSelectedTestsEvent
import app.base.dialog.BaseDialogFragment
import app.ui.recycler.DistinctTestProfileAdapter
import com.belravel.b2c.data.network.models.other.diagnosticTest.DistinctTestProfileModel
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.dialog_fragment_distinct_test_profile.*
import com.mindorks.nybus.NYBus

class DistinctTestProfileDialog : BaseDialogFragment(){

    private lateinit var mAdapter: DistinctTestProfileAdapter
    private var profiles = ArrayList<DistinctTestProfileModel>()

    override fun initDialog() {
       // Arguments must be set, but the "data" key is optional. Without that key, profiles stays
       // an empty list and the RecyclerView is hidden.
       arguments!!.let {
           if(it.containsKey("data")) {
               profiles = it.getParcelableArrayList("data")!!
           }
       }
    }

    override fun getLayoutId() = R.layout.dialog_fragment_distinct_test_profile

    override fun initViews() {
        // This check runs on the unfiltered list. If every profile has an empty tests list, the
        // RecyclerView is still shown, with zero rows.
        if(profiles.size>0){
            // Only profiles that contain tests are listed
            val tempList= ArrayList<DistinctTestProfileModel>()
            profiles.forEach {
                if (it.tests.size>0){
                    tempList.add(it)
                }
            }
            rv_reasons.visibility = View.VISIBLE
            mAdapter = DistinctTestProfileAdapter(context!!,tempList)
            rv_reasons.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            rv_reasons.adapter = mAdapter
        }else{
            rv_reasons.visibility = View.GONE
        }
    }

    override fun setupListeners() {
        txt_dismiss.setOnClickListener {
            dismiss()
        }
        txt_proceed.setOnClickListener {
            dismiss()
            NYBus.get().post(SubmitSelectedTestsEvent())
        }
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes 80% of the screen width
        val percentage = 0.80
        val displayMetrics = resources.displayMetrics
        // On a screen 720 px wide the dialog is 576 px wide.
        val dialogWidth = (displayMetrics.widthPixels * percentage).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
