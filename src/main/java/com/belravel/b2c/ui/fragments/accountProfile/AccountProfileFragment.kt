/*
 * Shows the signed-in user's account screen: a header with name, contact details and a photo or
 * initial, wallet earnings, and a menu list read from a bundled JSON asset. initViews attaches the
 * presenter, asks it for wallet data, fills the header from the stored user object and builds the
 * adapter. The presenter answers through showWalletData, which writes into that adapter. Menu taps
 * arrive as AccountProfileHolder bus events and are routed by their method string, and every tap
 * is logged. Logout runs from the dialog to presenter.logout to onLogoutSuccess, and
 * ProfileUpdatedEvent reloads the header from storage.
 */
package com.belravel.b2c.ui.fragments.accountProfile

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import app.event.AccountProfileHolder
import app.client.core.events.ProfileUpdatedEvent
import com.freshchat.consumer.sdk.Freshchat
import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData
import com.belravel.b2c.data.network.models.other.other.ModelAccountProfile
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.myProfile.ProfileFragment
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.shareApp.ShareAppFragment
import com.belravel.b2c.ui.fragments.testReports.TestReportsListFragment
import com.belravel.b2c.ui.fragments.userReturnedList.UserReturnedListFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou.PrescriptionsUploadedByYouFragment
import com.belravel.b2c.utils.AnalyticsUtils
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.voip.VoiceActivity
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_account_profile.*
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.google.gson.Gson

class AccountProfileFragment : BaseFragment(), AccountProfileView {

    /**
     * Menu rows in asset order. This list is handed to the adapter once and not replaced
     * afterwards.
     */
    private lateinit var accountProfileItemList: List<ModelAccountProfile.Data>
    /**
     * Attached in initViews and used both for the wallet fetch and for logout.
     */
    private lateinit var accountProfilePresenter: AccountProfilePresenter<AccountProfileView>
    private lateinit var accountProfileAdapter: AccountProfileAdapter

    override fun getLayoutId(): Int {
            return R.layout.fragment_account_profile
    }

    override fun initViews() {
        txtVername.text = "v1.30"
        accountProfilePresenter = AccountProfilePresenter()
        accountProfilePresenter.attachView(this)
        accountProfilePresenter.fetchWalletData()
        // The user object stored under "user_data" may be missing. The safe calls then feed null
        // into string concatenation, so the header reads "null null" instead of crashing.
        val userdata = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        txtname.text =  userdata?.first_name + " " + userdata?.last_name
        txtmobile.text = userdata?.country_code + " " + userdata?.mobile
        txtemail.text =  userdata?.email
        // A photo stored as "" or as the text "null" shows the initial. A true null photo fails
        // both equals checks and goes to Glide.
        if ((userdata?.photo.equals("")||(userdata?.photo.equals("null")))) {
            txtProfileIntial.visibility = View.VISIBLE
            imgprofile.visibility = View.GONE
            // Takes the first letter of the first name, for example "anna" becomes "A". It needs a
            // non-null user and a non-empty first name.
            txtProfileIntial.text = userdata!!.first_name!!.substring(0,1).toUpperCase()
        }
        else{
            Glide.with(context).load(userdata?.photo).into(imgprofile)
        }
        // Each entry's method string in this asset must match one of the cases in onEvent, or
        // tapping it only logs.
        val jsonAccountProfile = CommonUtils.readAssetFile(requireActivity(), "data/account_profile.json")
        val modelAccountProfile = Gson().fromJson(jsonAccountProfile, ModelAccountProfile::class.java)
        accountProfileItemList = modelAccountProfile.data

        this.accountProfileAdapter = AccountProfileAdapter(requireContext(), accountProfileItemList)
        rv_accountprofile.layoutManager = LinearLayoutManager(activity)
        rv_accountprofile.adapter = accountProfileAdapter
    }

    override fun onViewReady() {
        super.onViewReady()
        // Header taps open the profile editor. They are logged under the same event name as menu
        // taps, with option "edit_profile".
        rl_profileheader.setOnClickListener {
            addFragment(ProfileFragment.newInstance("accountProfile"), "userProfile")
            val params = Bundle().apply {putString("option", "edit_profile")}
            AnalyticsUtils.logEvent(requireActivity(), "account_clicked_option", params)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Invoked by the bus for each menu tap. A method string that matches no case does nothing here
     * but still reaches the analytics call below. Both legal pages reuse the tag "webFragment",
     * while help gets its own tag.
     */
    @Subscribe
    fun onEvent(event: AccountProfileHolder) {
        when(event.profile.method) {
            // No screen for this entry; only the click is logged below
            "openYouthberryWallet" -> {   }
            "openTerms&Conditions" -> {
                val url: String = AppConstants.instance.termsOfUseUrl
                val title = getString(R.string.terms_and_conditions_page_title)
                addFragment(WebFragment.getInstance(url,title),"webFragment")
                // Hides the soft keyboard before the web page is shown.
                toggleActivityKeyboard(false)
            }
            "openPrivacyPolicy" -> {
                val url: String = AppConstants.instance.privacyPolicyUrl
                val title = getString(R.string.privacy_policy_page_title)
                addFragment(WebFragment.getInstance(url,title),"webFragment")
                toggleActivityKeyboard(false)
            }
            "openVoiceCall" -> { startActivity(Intent(activity, VoiceActivity::class.java)) }
            "openHealthies" -> {  addFragment(MyWalletFragment.getInstance("healthies"), "myWallet")  }
            "openNeedHelp" -> {
                val url: String = AppConstants.instance.needHelpUrl
                val title = getString(R.string.need_help_page_title)
                addFragment(WebFragment.getInstance(url,title),"webFragmentNeedHelp")
                toggleActivityKeyboard(false)
            }
            "openNaira" -> {  addFragment(MyWalletFragment.getInstance("naira"), "myWallet")  }
            "openPrescription" -> { addFragment(PrescriptionsUploadedByYouFragment.newInstance("accountProfile"), "prescriptionUploadedByMe") }
            "openReferAndEarn" -> {
                addFragment(ShareAppFragment(), "shareAppFragment")
            }
            "openOrders" -> { addFragment(OrdersFragment.getInstance("accountProfile"), "orders") }
            "openDiagnosticsRecords" -> { addFragment(TestReportsListFragment.newInstance("accountProfile"), "viewReports")  }
            "openLogout" -> {showLogoutDialog()}
            "openManagePatients" -> {addFragment(MyFamilyFragment.newInstance("accountProfile"), "familyMember")}
            "openReturnRequest" -> { addFragment(UserReturnedListFragment(), "returnRequest") }
            "openManageAddress" -> { addFragment(DeliveryAddressFragment.createInstance("accountProfile"),"selectDeliveryAddress") }
        }
        // Logs for every method string, including openLogout before the user confirms and strings
        // with no matching case.
        val params = Bundle().apply {
            putString("option", event.profile.method)
        }
        AnalyticsUtils.logEvent(requireActivity(), "account_clicked_option", params)
    }
    private fun showLogoutDialog() {
        // The yes button starts logout through the presenter. The no button has a null listener,
        // so it only dismisses the dialog.
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Logout")
        builder.setMessage( "Are you sure you want to logout ?")
        builder.setPositiveButton(getString(R.string.yes_label)) { dialog, which ->
            showLoading()
            accountProfilePresenter.logout()
        }
        builder.setNegativeButton(getString(R.string.no_label), null)
        builder.show()
    }
    /**
     * Runs after the presenter reports a successful logout.
     */
    override fun onLogoutSuccess(response: GetLogOutResponse) {
        // Clears the chat user, then the FastSave session, then all default shared preferences, so
        // no account data survives into the next login.
        Freshchat.resetUser(requireActivity().applicationContext)
        DebugLog.log(response.mobile_msg + "logout")
        FastSave.getInstance().clearSession()
        val myPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        myPreferences.edit().clear().apply()
        val intentToLogin = Intent(context, IntroductionActivity::class.java)
        // These flags start a fresh task and clear the old one, so Back cannot return to this
        // signed-in screen.
        intentToLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intentToLogin)
    }
    override fun showLoading() {
        super.showLoading()
        // The safe call skips the bar when the view is already gone.
        progressbar?.visibility= View.VISIBLE
    }
    override fun hideLoading() {
        super.hideLoading()
         progressbar?.visibility= View.GONE
    }
    /**
     * Presenter callback with wallet totals. It uses the adapter built in initViews.
     */
    override fun showWalletData(data: MyWalletData) {
        // total_earned is passed through CommonUtils.formatNumber, and both naira and healthies
        // details must be non-null. The earnings labels stay hidden until this callback arrives.
        val nairaText = "Earned ${CommonUtils.formatNumber(data.nairaDetails!!.total_earned)} Naira so far"
        val healthiesText = "Earned ${CommonUtils.formatNumber(data.healthiesDetails!!.total_earned)} Healthies so far"
        txt_naira_earned.text = nairaText
        txt_healthies_earned.text = healthiesText
        txt_naira_earned.visibility = View.VISIBLE
        txt_healthies_earned.visibility = View.VISIBLE

        accountProfileAdapter.let {
            // The current balances become subtitles of the matching menu rows.
            // notifyDataSetChanged redraws every row so they appear.
            it.setSubtitles(data.nairaDetails!!.current_wallet_balance.toString(),
                data.healthiesDetails!!.current_wallet_balance.toString())
            it.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onProfileUpdateEvent(event: ProfileUpdatedEvent) {
        // Repeats the initViews header fill with the same null and "null" handling. Unlike
        // initViews, it resets both views' visibility, so a photo added after an initial was shown
        // replaces it.
        val userdata = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        txtname.text =  userdata?.first_name + " " + userdata?.last_name
        txtmobile.text = userdata?.country_code + " " + userdata?.mobile
        txtemail.text =  userdata?.email
        if ((userdata?.photo.equals("")||(userdata?.photo.equals("null")))) {
            txtProfileIntial.visibility = View.VISIBLE
            imgprofile.visibility = View.GONE
            txtProfileIntial.text = userdata!!.first_name!!.substring(0,1).toUpperCase()
        }
        else{
            txtProfileIntial.visibility = View.GONE
            imgprofile.visibility = View.VISIBLE
            Glide.with(context).load(userdata?.photo).into(imgprofile)
        }
    }

}
