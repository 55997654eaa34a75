/*
 * Shows the reasons from the "reason_list" argument as a selectable list and sends a cancel or
 * return request for the order in "order_id". The adapter gets this dialog so it can call
 * selectReason when a row is tapped. selectReason stores the chosen reason, marks exactly one row
 * selected and shows the comment box only for reasons containing "other". The confirm button
 * checks that a reason is chosen and, for "other" reasons, that a comment was typed. It then posts
 * ReturnOrderRequest or CancelOrderRequest2 on NYBus, depending on the "action" argument, and
 * closes.
 */
package app.dialog2

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.CancelOrderRequest2
import app.event.ReturnOrderRequest
import app.base.dialog.BaseDialogFragment
import app.ui.recycler.CancelReasonAdapter
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import kotlinx.android.synthetic.main.dialog_fragment_reason_list.*

class ReasonListDialog : BaseDialogFragment() {

    private var orderId: String = ""
    // Replaced by selectReason; the confirm handler refuses to post while this reason's id prints
    // as "0".
    private var reasonData = CancelOrderReasonResponse.Data()
    private var action = ""
    private var reasons = ArrayList<CancelOrderReasonResponse.Data>()
    private lateinit var mAdapter: CancelReasonAdapter

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_reason_list
    }

    override fun initDialog() {
        arguments?.let { bundle ->
            orderId = bundle.getString("order_id", "")!!
            action = bundle.getString("action", "")!!
            // The !! means a bundle that lacks "reason_list" throws here rather than leaving the
            // list empty.
            reasons = bundle.getParcelableArrayList("reason_list")!!
        }
    }

    override fun initViews() {
        if (reasons.size > 0) {
            rv_reasons.visibility = View.VISIBLE

            // The adapter is only created when there are reasons; with an empty list the
            // RecyclerView is hidden and nothing can call selectReason.
            mAdapter = CancelReasonAdapter(context!!, reasons, this@ReasonListDialog)
            rv_reasons.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rv_reasons.adapter = mAdapter
        } else {
            rv_reasons.visibility = View.GONE
        }

        // Only the exact string "return" relabels the button and title; any other action keeps the
        // layout's cancel labels.
        if (action == "return") {
            txt_cancel_test.text = "RETURN"
            txt_title.text = "Reasons for Return"
        }

    }

    override fun setupListeners() {
        txt_dismiss.setOnClickListener {
            dismiss()
        }

        txt_cancel_test.setOnClickListener {
            if (reasonData.id.toString() != "0") {
                val comment = et_comment.text.toString().trim()
                // This match ignores case, so "Other" or "OTHERS" both send the click to the
                // branch below that requires a comment.
                if (!reasonData.reason!!.contains("other", true)) {
                    if (action == "return") {
                        // Return requests also carry the reason text, while cancel requests send
                        // only the id and comment.
                        NYBus.get().post(ReturnOrderRequest(orderId, reasonData.id.toString(), reasonData.reason, comment))
                    } else {
                        NYBus.get().post(CancelOrderRequest2(orderId, reasonData.id.toString(), comment))
                    }
                    dismiss()
                } else {
                    // An "other" reason needs a typed comment
                    if (comment.isNotEmpty()) {
                        if (action == "return") {
                            NYBus.get().post(ReturnOrderRequest(orderId, reasonData.id.toString(), reasonData.reason, comment))
                        } else {
                            NYBus.get().post(CancelOrderRequest2(orderId, reasonData.id.toString(), comment))
                        }
                        dismiss()
                    } else {
                        CommonUtils.showToast(context, "Please enter your reason")
                    }
                }
            } else {
                CommonUtils.showToast(context, "Please select one reason")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to a fraction of the screen, e.g. 1080x2000 pixels gives 864x1300.
        val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.65).toInt()
        dialog?.window?.setLayout(width, height)
    }


    fun selectReason(reason: CancelOrderReasonResponse.Data) {
        reasonData = reason
        // Rewrites every row's flag so only the row with a matching id is 1; rows sharing that id
        // would all be marked.
        for (i in 0 until reasons.size) {
            if (reasons[i].id == reason.id) {
                reasons[i].isSelected = 1
            } else {
                reasons[i].isSelected = 0
            }
        }
        mAdapter.notifyDataSetChanged()

        // Uses the same case-insensitive test as the confirm handler, so the comment box is
        // visible exactly when a comment will be demanded.
        if (reason.reason!!.contains("other", true)) {
            et_comment.visibility = View.VISIBLE
            et_comment.requestFocus()
        } else {
            et_comment.clearFocus()
            et_comment.visibility = View.GONE
        }
    }

    companion object
}
