/*
 * Shows a navigation dialog whose title, message and action label come from a popup in the
 * fragment arguments. The popup's action_button_method picks the header. The confirm and
 * prescription methods show a Glide-loaded icon, each with its own placeholder. The two spend
 * methods show a looping Lottie animation instead. Tapping the action shows a progress bar and
 * posts the popup on NYBus in a PopupHolder; this class never dismisses itself. The popup field
 * must be filled by initDialog before initViews binds it.
 */
package app.popup

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.base.dialog.BaseDialogFragment
import app.event.PopupHolder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.utils.AppConstants
import com.mecure.smartbuy.R
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.mindorks.nybus.NYBus

/**
 * Navigation popup: shows an icon or a Lottie animation depending on the popup's
 * `action_button_method`, and posts the popup when its action is tapped.
 */
class NavigatePopupDialog : BaseDialogFragment() {

    /**
     * initDialog overwrites this default with the "popup_data" argument, which is null when the
     * argument is absent.
     */
    private var popup: PopupListingResponse.Data.Popup? =  PopupListingResponse.Data.Popup()

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_navigate
    }

    override fun initDialog() {
        popup = arguments?.getParcelable("popup_data")
    }

    override fun initViews() {
        bindNavigateContent(popup)
    }

    override fun setupListeners() {
        requireView().findViewById<TextView>(R.id.txt_action).setOnClickListener {
             // Each tap shows the progress bar and posts another event. Nothing in this class
             // hides the bar again.
             requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            NYBus.get().post(PopupHolder(popup!!))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sets the width to 80% of the screen, e.g. 1080 px gives 864, once the dialog window
        // exists in onStart.
        val width = (resources.displayMetrics.widthPixels * 0.80).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun bindNavigateContent(popup: PopupListingResponse.Data.Popup?) {
        popup ?: return
        // Unlike the feedback dialog, the text is assigned without empty checks, so an empty field
        // leaves an empty but visible view.
        requireView().findViewById<TextView>(R.id.txt_navigate_title).text = popup.title
        requireView().findViewById<TextView>(R.id.txt_navigate_description).text = popup.message
        requireView().findViewById<TextView>(R.id.txt_action).text =
            popup.action_button_text
        val body = popup?.action_button_method
        val imgIcon = requireView().findViewById<ImageView>(R.id.img_icon)
        val lottieHeader =requireView().findViewById<LottieAnimationView>(R.id.lottie_header)

        // If the method matches none of the four AppConstants values, both header views keep their
        // layout visibility and no image or animation is set.
        if (body == AppConstants.instance.onPressConfirm) {
            imgIcon.visibility = View.VISIBLE
            lottieHeader.visibility = View.GONE
            Glide.with(requireContext())
                .load(popup.image)
                .also { it.placeholder(VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_popup_navigate_order,
                    null)) }
                .into(imgIcon)
        }
        else if (body == AppConstants.instance.onPressViewPrescription) {
            // This matches the confirm branch except for the placeholder drawable.
            imgIcon.visibility = View.VISIBLE
            lottieHeader.visibility = View.GONE
            Glide.with(requireContext())
                .load(popup.image)
                .also { it.placeholder(VectorDrawableCompat.create(
                    resources,
                    R.drawable.ic_popup_navigate_prescription,
                    null)) }
                .into(imgIcon)
        }
        else if (body == AppConstants.instance.onPressSpendHealthies) {
            imgIcon.visibility = View.GONE
            lottieHeader.visibility = View.VISIBLE
            // A string path makes Lottie load the file from the app's assets. loop(true) keeps it
            // repeating for as long as the dialog shows.
            lottieHeader.setAnimation("lottie/spend_healthies.json")
            lottieHeader.playAnimation()
            lottieHeader.loop(true)
        }
        else if (body == AppConstants.instance.onPressSpendNaira) {
            imgIcon.visibility = View.GONE
            lottieHeader.visibility = View.VISIBLE
            lottieHeader.setAnimation("lottie/spend_naira.json")
            lottieHeader.playAnimation()
            lottieHeader.loop(true)
        }
    }

}
