/*
 * Runs the refer-and-earn screen. A progress bar shows first while the presenter fetches the
 * refer-and-earn texts, and either the result or an error swaps that bar for the content
 * container. The user's referral code comes from user data stored under "user_data" and can be
 * copied by tapping the sharing box. Each share icon logs an analytics event, reads a deep link
 * stored under "deep_link", fills it and the referral code into a share template, and passes the
 * text to a sharing helper. When no link is stored, it shows a generic error toast instead.
 */
package com.belravel.b2c.ui.fragments.shareApp

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse
import com.belravel.b2c.main.MainApplication
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.FirebaseLogHelper
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R

class ShareAppFragment : BaseFragment(), ShareAppView {

    /**
     * Assigned in initViews, so presenter calls before initViews throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: ShareAppPresenterContract<ShareAppView>
    /**
     * Readable from outside but set only here. It stays empty until onViewReady runs, and also
     * when the stored user has no referral code.
     */
    var referralCode: String = ""
        private set

    /**
     * The isAdded guard keeps requireView from throwing if the fragment was detached before the
     * presenter replied. Only the visibility changes here; the message itself is not used.
     */
    override fun showError(message: String) {
        if (isAdded) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_refer_and_earn_container).visibility = View.VISIBLE
        }
    }

    /**
     * The safe call makes this a no-op once the view is gone, unlike the requireView calls
     * elsewhere.
     */
    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.GONE
    }

    /**
     * Fills the hint and discount texts from the response and shows them.
     */
    override fun showReferAndEarn(data: ReferAndEarnResponse.Data) {
        if (isAdded) {
            requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_refer_and_earn_container).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_refer_hint).text = data.refer_earn_message
            requireView().findViewById<TextView>(R.id.txt_discount).text = data.refer_earn_description
        }
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<RelativeLayout>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_app
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text =
            getString(R.string.share_app_page_title)

        //display progress bar by default
        requireView().findViewById<RelativeLayout>(R.id.progressbar).visibility = View.VISIBLE

        // The view must be attached before getReferAndEarn so the presenter has somewhere to
        // deliver showReferAndEarn or showError.
        presenter = ShareAppPresenter()
        presenter.attachView(this)
        presenter.getReferAndEarn()

        //generate the referral deep link
        if (MainApplication.getInstance().isNetworkConnected) {
            AppUtils.createReferralLink(context)
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // A null referral code becomes an empty string, so the label and the share texts never
        // contain "null".
        referralCode = FastSave.getInstance()
                .getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java).referral_code ?: ""

        requireView().findViewById<TextView>(R.id.txtReferralCode).text = referralCode

        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        requireView().findViewById<RelativeLayout>(R.id.rlReferralSharingBox).setOnClickListener {
            CommonUtils.copyTextWithToast(context,
                requireView().findViewById<TextView>(R.id.txtReferralCode).text as String)
            Toast.makeText(context, getString(R.string.clipboard_copy_message), Toast.LENGTH_SHORT)
                .show()
            FirebaseLogHelper.firebaseLogEvent(context!!, "refferral_code_copied")
        }

        requireView().findViewById<ImageView>(R.id.img_whatsapp).setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(context!!, "refer_by_whatsapp")

            // The link is read again on each tap rather than cached, so a link saved after the
            // screen opened is still picked up. Example: with a stored link L and code "AB12", the
            // template's DEEP_LINK_TEXT becomes L and then MY_INVITE_CODE becomes "AB12".
            val deepLink = FastSave.getInstance().getString("deep_link", null)
            if (deepLink != null) {
                AppUtils.shareOnWhatsApp(context, null,
                    AppUtils.SHARE_APP_TEXT.replace(AppUtils.DEEP_LINK_TEXT, deepLink)
                        .replace(AppUtils.MY_INVITE_CODE, referralCode))
            } else {
                CommonUtils.showToast(context, CommonUtils.genericErrorMessage)
            }
        }

        // Same template as the WhatsApp branch, handed to the general text-share helper.
        requireView().findViewById<ImageView>(R.id.img_chat).setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(context!!, "refer_by_other_app")

            val deepLink = FastSave.getInstance().getString("deep_link", null)
            if (deepLink != null) {
                AppUtils.shareText(context,
                    AppUtils.SHARE_APP_TEXT.replace(AppUtils.DEEP_LINK_TEXT, deepLink)
                        .replace(AppUtils.MY_INVITE_CODE, referralCode))
            } else
                CommonUtils.showToast(context, CommonUtils.genericErrorMessage)
        }

        // Same filled template, sent through the Messenger helper.
        requireView().findViewById<ImageView>(R.id.img_messenger).setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(context!!, "refer_by_messenger")

            val deepLink = FastSave.getInstance().getString("deep_link", null)
            if (deepLink != null) {
                AppUtils.shareOnMessenger(context,
                    AppUtils.SHARE_APP_TEXT.replace(AppUtils.DEEP_LINK_TEXT, deepLink)
                        .replace(AppUtils.MY_INVITE_CODE, referralCode))
            } else
                CommonUtils.showToast(context, CommonUtils.genericErrorMessage)
        }

        // Same filled template, sent through the Facebook helper. The event name logged here
        // differs for each icon.
        requireView().findViewById<ImageView>(R.id.img_facebook).setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(context!!, "refer_by_facebook")

            val deepLink = FastSave.getInstance().getString("deep_link", null)
            if (deepLink != null) {
                AppUtils.shareOnFacebook(context,
                    AppUtils.SHARE_APP_TEXT.replace(AppUtils.DEEP_LINK_TEXT, deepLink)
                        .replace(AppUtils.MY_INVITE_CODE, referralCode))
            } else CommonUtils.showToast(context, CommonUtils.genericErrorMessage)
        }
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
