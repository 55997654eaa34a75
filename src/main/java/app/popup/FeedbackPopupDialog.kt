/*
 * Shows a star-rating dialog for a popup passed in the fragment arguments, then writes the rating
 * and comment onto that same popup and posts it on NYBus inside a PopupHolder before dismissing.
 * The popup field carries the state between steps. initDialog reads it from the "popup_data"
 * argument, initViews draws it, and the action listener changes and sends it. For this to work,
 * initDialog has to fill the field before the views are bound or the button is tapped.
 */
package app.popup

import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import app.base.dialog.BaseDialogFragment
import app.event.PopupHolder
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.mindorks.nybus.NYBus

/**
 * Rating popup: shows the popup's icon, title and message and collects a star
 * rating with an optional comment, which are stored on the popup before it is posted.
 */
class FeedbackPopupDialog : BaseDialogFragment() {

    /**
     * initDialog replaces this default; when no "popup_data" argument exists, getParcelable gives
     * null and bindFeedbackContent returns early.
     */
    private var popup: PopupListingResponse.Data.Popup? =  PopupListingResponse.Data.Popup()


    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_feedback
    }

    override fun initDialog() {
        popup = arguments?.getParcelable("popup_data")
    }

    override fun initViews() {
        bindFeedbackContent(popup)
    }

    override fun setupListeners() {
        requireView().findViewById<TextView>(R.id.txt_action).setOnClickListener {
            val rating = requireView().findViewById<RatingBar>(R.id.rb_feedback).rating
            val comment = requireView().findViewById<EditText>(R.id.et_comment)
                .text.toString().trim()

            // A RatingBar reports 0f when no star is chosen, so the user gets a toast and nothing
            // is posted. An empty comment is still accepted.
            if (rating == 0f) {
                DateExperienceUtils.helpers.showToast(
                    context!!,
                    getString(R.string.feedback_popup_rating_validation),
                    Toast.LENGTH_LONG
                )
                return@setOnClickListener
            }

            // toInt truncates, so a 3.5-star rating is stored as 3, while the check below compares
            // the raw float.
            popup?.user_rating = rating.toInt()
            popup?.user_comment = comment
            // Only ratings of 4 or more set show_rate_dialog, e.g. 4.0 gives true and 3.5 gives
            // false.
            popup?.show_rate_dialog = rating >= 4f
            submitFeedback(popup!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to 80% of the screen width, e.g. 1080 px gives 864. This runs in onStart
        // because the dialog window exists by then.
        val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Posts the popup holding the rating and comment as an event.
     */
    private fun submitFeedback(popup: PopupListingResponse.Data.Popup) {
         // The popup is posted first and the dialog is dismissed after, so every accepted
         // submission closes it.
         NYBus.get().post(PopupHolder(popup))
        dismiss()
    }

    private fun bindFeedbackContent(popup: PopupListingResponse.Data.Popup?) {
        popup ?: return
        // An empty title or message hides its view instead of leaving a blank gap. An empty action
        // text keeps the label set in the layout.
        if (popup.title.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_feedback_title).text = popup.title
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.txt_feedback_title), true)
        } else {
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.txt_feedback_title), false)
        }
        if (popup.message.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_feedback_description).text = popup.message
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.txt_feedback_description), true)
        } else {
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.txt_feedback_description), false)
        }
        if (popup.action_button_text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_action).text =
                popup.action_button_text
        }
        // The vector placeholder shows until popup.image loads. `also` returns the same request
        // builder, so the placeholder applies to the request passed to into.
        Glide.with(requireContext())
            .load(popup.image)
            .also { it.placeholder(VectorDrawableCompat.create(
                resources,
                R.drawable.ic_popup_feedback,
                null)) }
            .into(requireView().findViewById<ImageView>(R.id.img_icon))
    }

}
