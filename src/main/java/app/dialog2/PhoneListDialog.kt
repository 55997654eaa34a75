/*
 * Shows the strings read from the "reason_list" argument in a RecyclerView and passes a chosen
 * entry to the rest of the app through NYBus. PhoneNumberAdapter receives this dialog, which gives
 * it access to postReason; postReason posts the string as a NameHolder. postReason itself does not
 * dismiss the dialog.
 */
package app.dialog2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.NameHolder
import app.base.dialog.BaseDialogFragment
import app.ui.recycler.PhoneNumberAdapter
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.dialog_fragment_phone_list.*
import com.mindorks.nybus.NYBus

class PhoneListDialog : BaseDialogFragment(){

    private lateinit var mAdapter: PhoneNumberAdapter
    private var reasons  = ArrayList<String>()

    override fun initDialog() {
      arguments?.let {
          // When arguments exist, the "reason_list" key must be present, because a missing list
          // throws at the !!.
          reasons = it.getStringArrayList("reason_list")!!
      }
    }

    override fun getLayoutId() = R.layout.dialog_fragment_phone_list

    override fun initViews() {
        // With an empty list the RecyclerView is hidden and mAdapter is never initialised.
        if(reasons.size>0){
            rv_phone.visibility = View.VISIBLE
            mAdapter = PhoneNumberAdapter(context!!,reasons,this)
            rv_phone.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            rv_phone.adapter = mAdapter
        }else{
            rv_phone.visibility = View.GONE
        }

    }

    override fun setupListeners() {
        txt_dismiss.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes 80% of the screen width
        val percentage = 0.80
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * percentage).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Wraps the given string unchanged in a NameHolder. The dialog stays open after the post.
     */
    fun postReason(pos:String){
        NYBus.get().post(NameHolder(pos))
    }
}
