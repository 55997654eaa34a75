/*
 * Shows a one-time-code dialog built from a popup in the fragment arguments, with the popup's
 * title as the code and its message as the description. Tapping the code area copies the shown
 * code and displays a toast. Tapping the action shows a progress bar and posts the popup on NYBus
 * in a PopupHolder, without dismissing. initDialog must fill the popup field before initViews
 * binds it.
 */
package app.popup

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.base.dialog.BaseDialogFragment
import app.event.PopupHolder
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.mindorks.nybus.NYBus

/**
 * OTP popup: shows the OTP as its title. Tapping the OTP copies it to the
 * clipboard; tapping the action posts the popup.
 */
class OtpPopupDialog : BaseDialogFragment() {

    /**
     * initDialog replaces this default with the "popup_data" argument, or null when it is absent.
     */
    private var popup: PopupListingResponse.Data.Popup? =  PopupListingResponse.Data.Popup()


    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_otp
    }

    override fun initDialog() {
        popup = arguments?.getParcelable("popup_data")
    }

    override fun initViews() {
        bindOtpContent(popup)
    }

    override fun setupListeners() {

        requireView().findViewById<TextView>(R.id.txt_action).setOnClickListener {
            // Each tap shows the progress bar and posts another event; the bar is never hidden
            // here.
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            NYBus.get().post(PopupHolder(popup!!))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_otp).setOnClickListener {
             // The code is read back, trimmed, from txt_otp, which bindOtpContent filled from
             // popup.title, so the copy matches what the user sees.
             CommonUtils.copyTextWithToast(context, requireView().findViewById<TextView>(R.id.txt_otp).text.toString().trim())
            Toast.makeText(
                context,
               getString(R.string.clipboard_copy_message),
                Toast.LENGTH_SHORT
            ).show()

        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sets the width to 80% of the screen, e.g. 720 px gives 576, once the window exists in
        // onStart.
        val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun bindOtpContent(popup: PopupListingResponse.Data.Popup?) {
        popup ?: return
        // The popup's title field carries the OTP itself, not a heading.
        requireView().findViewById<TextView>(R.id.txt_otp).text = popup.title
        requireView().findViewById<TextView>(R.id.txt_otp_description).text = popup.message
        requireView().findViewById<TextView>(R.id.txt_action).text  = popup.action_button_text
        Glide.with(requireContext())
            .load(popup.image)
            .also { it.placeholder(VectorDrawableCompat.create(
                resources,
                R.drawable.ic_popup_otp_home,
                null)) }
            .into(requireView().findViewById<ImageView>(R.id.img_icon))
    }

}
