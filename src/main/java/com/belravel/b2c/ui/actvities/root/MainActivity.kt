package com.belravel.b2c.ui.actvities.root

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.activity.BaseActivity
import app.base.fragment.BaseFragment
import app.client.core.events.CallRejectedEvent
import app.core.shared.events.OrderPlacedEvent
import app.event.AppointmentMissedEvent
import app.event.FinishScreenEvent
import app.event.NoInternetEvent
import app.event.NotificationClickEvent
import app.event.NotificationHolder
import app.event.NotificationHolder2
import app.event.PopupHolder
import app.event.ReadAllEvent
import app.event.UnauthorizedEvent
import app.event.VideoCallMissedEvent
import app.popup.PopupPresenter
import app.popup.PopupView
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.other.notification.PushNotificationModel
import com.belravel.b2c.data.network.models.requests.UpdateFCMRequest
import com.belravel.b2c.data.network.models.requests.UpdatePopupStatusRequest
import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.actvities.root.dashboard.RootPresenter
import com.belravel.b2c.ui.actvities.root.dashboard.RootView
import com.belravel.b2c.ui.fragments.accountProfile.AccountProfileFragment
import com.belravel.b2c.ui.fragments.dashboard.DashboardFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.notifications.NotificationsFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.voip.ConsultationChatActivity
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.iid.FirebaseInstanceId
import com.mecure.smartbuy.R
import com.belravel.b2c.data.network.models.other.paymentmethods.ModelEventRave
import com.flutterwave.raveandroid.RaveConstants
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import java.util.TimeZone

/**
 * The app's hub: every screen is added into its rootLayout, the dashboard first. The bottom bar
 * switches between the dashboard, the notifications (with the unread count) and the account. It
 * also loads the app constants and the server's popups, keeps the FCM token and the Freshchat
 * restore id on the server, opens what a push or a notification points at, and signs the user out
 * when the server no longer knows the token.
 */
class MainActivity : BaseActivity(), RootView, PopupView {

    private val rootPresenter = RootPresenter()
    private val popupPresenter = PopupPresenter()

    /** The popups of the last listing still to show, one after another. */
    private val pendingPopups = ArrayList<PopupListingResponse.Data.Popup>()
    /** The popup whose dialog posted its answer, until the server has its status. */
    private var answeredPopup: PopupListingResponse.Data.Popup? = null

    /** FirebaseMessagingService announces a new FCM token; Freshchat a new restore id. */
    private val tokenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ACTION_FCM_TOKEN" -> sendFcmToken()
                Freshchat.FRESHCHAT_USER_RESTORE_ID_GENERATED -> {
                    val restoreId = Freshchat.getInstance(applicationContext).restoreId
                    if (!restoreId.isNullOrEmpty()) rootPresenter.updateFreshChatId(restoreId)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        rootPresenter.attachView(this)
        popupPresenter.attachView(this)
        NYBus.get().register(this)
        val filter = IntentFilter("ACTION_FCM_TOKEN")
        filter.addAction(Freshchat.FRESHCHAT_USER_RESTORE_ID_GENERATED)
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, filter)

        findViewById<View>(R.id.tab_home).setOnClickListener { showTab(DashboardFragment.newInstance(), "dashboard") }
        findViewById<View>(R.id.tab_notifications).setOnClickListener { showTab(NotificationsFragment.newInstance(), "notifications") }
        findViewById<View>(R.id.tab_account).setOnClickListener { showTab(AccountProfileFragment(), "accountProfile") }

        if (supportFragmentManager.findFragmentByTag("dashboard") == null) {
            addFragment(DashboardFragment.newInstance(), "dashboard", "replace")
        }
        rootPresenter.fetchAppConstants()
        rootPresenter.fetchNotificationCount()
        popupPresenter.loadPopups()
        sendFcmToken()
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        NYBus.get().unregister(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver)
        super.onDestroy()
    }

    /** Empties the back stack and puts the tab's screen in rootLayout. */
    private fun showTab(fragment: BaseFragment, tag: String) {
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        addFragment(fragment, tag, "replace")
        rootPresenter.fetchNotificationCount()
    }

    /**
     * The extras MainActivity is started with: a doctor to book (Splash forwards "docid"), a new
     * user (Registration's "isfromreg") or a tapped push ("payload" holds the PushNotificationModel).
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        val docId = intent.getStringExtra("docid")
        if (!docId.isNullOrEmpty()) {
            addFragment(DoctorSlotsBaseFragment.getInstance(docId, null, ""), "doctorSlots")
        }
        if (intent.getBooleanExtra("isfromreg", false)) {
            FirebaseLogHelper.firebaseLogEvent(this, "registration_completed")
        }
        val push = intent.getBundleExtra("payload")?.getParcelable<PushNotificationModel>("payload") ?: return
        FirebaseLogHelper.firebaseLogEvent(this, "push_notification_opened")
        if (push.type == AppConstants.eclinicChatType) {
            val chat = Intent(this, ConsultationChatActivity::class.java)
            chat.putExtra("appointmentid", push.element_id)
            chat.putExtra("msbuserid", push.msbuserid)
            chat.putExtra("doctorid", push.doctorid)
            chat.putExtra("doctorname", push.doctorname)
            chat.putExtra("first_name", push.patientname)
            startActivity(chat)
            return
        }
        val notification = NotificationListingModel.Data.Notification()
        notification.id = push.notification_id.orEmpty()
        notification.title = push.title.orEmpty()
        notification.content = push.body.orEmpty()
        notification.type = push.type.orEmpty()
        notification.element_id = push.element_id.orEmpty()
        // Appointment pushes carry the appointment status in the model's url; the page is the extra's.
        notification.url = intent.getStringExtra("url").orEmpty()
        openNotification(notification)
    }

    /**
     * Opens what a notification points at: its order, its appointment, its wallet, or else its
     * web page. One with none of these opens nothing.
     */
    private fun openNotification(notification: NotificationListingModel.Data.Notification) {
        when (notification.type) {
            AppConstants.orderType, AppConstants.productType, AppConstants.prescriptionType, AppConstants.sampleCollectionType -> {
                val orderId = notification.element_id.toIntOrNull() ?: return
                val order = OrdersListResponse.Data.ModelOrder()
                order.order_id = orderId
                val fragment = OrderDetailsMainFragment()
                val bundle = android.os.Bundle()
                bundle.putParcelable("order", order)
                fragment.arguments = bundle
                addFragment(fragment, "orderdetails")
            }
            AppConstants.appointmentType, AppConstants.eclinicAppointmentType, "eclinic_appointment_missed", "videocallmissed" -> {
                val appointmentId = notification.element_id.toIntOrNull() ?: return
                addFragment(ConsultationHistoryDetailsFragment.getInstance("notification", appointmentId), "consultation_history_details")
            }
            AppConstants.nairaCurrency, AppConstants.healthiesCurrency ->
                addFragment(MyWalletFragment.getInstance(notification.type), "myWallet")
            else -> if (notification.url.isNotEmpty()) {
                addFragment(WebFragment.getInstance(notification.url, notification.title.ifEmpty { getString(R.string.app_name) }), "webFragment")
            }
        }
    }

    /** Sends the device's FCM token with its time zone. */
    private fun sendFcmToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) {
            val request = UpdateFCMRequest(it.token, TimeZone.getDefault().id)
            rootPresenter.updateFcmToken(request)
        }
    }

    /** The stored session is gone on the server: sign in again (once, however many requests failed). */
    private fun signInAgain() {
        if (isFinishing) return
        Freshchat.resetUser(applicationContext)
        FastSave.getInstance().clearSession()
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        val intent = Intent(this, IntroductionActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    // ------------------------------------------------------------------ RootView

    /** A version the server marks mandatory blocks the app until it is updated from the store. */
    override fun onAppConstantsLoaded(response: GetAppConstantResponse.Data) {
        if (isDestroyed || response.constants?.android_mandatory != "1") return
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(getString(R.string.update_required_title))
            .setMessage(getString(R.string.update_required_message, response.constants.android_version))
            .setPositiveButton(getString(R.string.update_label)) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
            .show()
    }

    override fun onNotificationCountLoaded(response: NotificationCountResponse.Data) {
        if (isDestroyed) return
        val badge = findViewById<TextView>(R.id.txt_notification_count)
        badge.text = response.unread_count.toString()
        badge.visibility = if (response.unread_count > 0) View.VISIBLE else View.GONE
    }

    override fun onFreshChatUpdated(response: String) {
        DebugLog.log("FCM token: $response")
    }

    override fun onLogoutSuccess(response: GetLogOutResponse) {
        signInAgain()
    }

    override fun onError(message: String) {
        DebugLog.log("MainActivity: $message")
    }

    // ------------------------------------------------------------------ PopupView

    /** Shows the popups one at a time, each through its own dialog by type. */
    override fun showPopups(data: PopupListingResponse.Data) {
        if (isDestroyed) return
        pendingPopups.clear()
        pendingPopups.addAll(data.popups)
        showNextPopup()
    }

    private fun showNextPopup() {
        while (pendingPopups.isNotEmpty()) {
            val popup = pendingPopups.removeAt(0)
            when (popup.type) {
                "feedback" -> showFeedbackPopup(popup)
                "navigate" -> showNavigatePopup(popup)
                "otp" -> showOtpPopup(popup)
                else -> continue
            }
            return
        }
    }

    override fun showLoadError(str: String) {
        DebugLog.log("Popups: $str")
    }

    override fun showUpdateError(str: String) {
        answeredPopup = null
        dismissPopupDialogs()
        CommonUtils.showToast(this, str)
    }

    /**
     * The server has the answer: the dialog closes, a navigate popup opens its screen, a rating of
     * four stars or more asks for a store review, and the next popup is shown.
     */
    override fun onStatusUpdated() {
        if (isDestroyed) return
        val popup = answeredPopup ?: return
        answeredPopup = null
        dismissPopupDialogs()
        if (popup.type == "navigate") openPopupTarget(popup)
        if (popup.type == "feedback" && popup.show_rate_dialog) {
            (supportFragmentManager.findFragmentById(R.id.rootLayout) as? BaseFragment)?.requestInAppReview()
        }
        showNextPopup()
    }

    private fun dismissPopupDialogs() {
        for (tag in arrayOf("feedback", "navigate", "otp")) {
            (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    /** A navigate popup's action: the order to confirm or the wallet to spend from. */
    private fun openPopupTarget(popup: PopupListingResponse.Data.Popup) {
        when (popup.action_button_method) {
            AppConstants.ON_PRESS_SPEND_NAIRA -> addFragment(MyWalletFragment.getInstance("naira"), "myWallet")
            AppConstants.ON_PRESS_SPEND_HEALTHIES -> addFragment(MyWalletFragment.getInstance("healthies"), "myWallet")
            AppConstants.ON_PRESS_CONFIRM, AppConstants.ON_PRESS_VIEW_PRESCRIPTION -> {
                val notification = NotificationListingModel.Data.Notification()
                notification.type = AppConstants.orderType
                notification.element_id = popup.element_id.toString()
                openNotification(notification)
            }
        }
    }

    // ------------------------------------------------------------------ events posted for this screen

    /** A popup dialog's answer (a rating, or its action tapped) goes to the server. */
    @Subscribe
    fun onEvent(event: PopupHolder) {
        val popup = event.getPopup()
        answeredPopup = popup
        popupPresenter.updatePopupStatus(UpdatePopupStatusRequest(popup.id, 1, popup.user_rating, popup.user_comment,
            popup.element_id, popup.action_button_method))
    }

    @Subscribe
    fun onEvent(event: UnauthorizedEvent) {
        signInAgain()
    }

    @Subscribe
    fun onEvent(event: NoInternetEvent) {
        CommonUtils.showToast(this, getString(R.string.no_internet_message))
    }

    /** A push arrived while the app is open: the unread count changes. */
    @Subscribe
    fun onEvent(event: NotificationHolder) {
        rootPresenter.fetchNotificationCount()
    }

    /** A dashboard entry with a web page. */
    @Subscribe
    fun onEvent(event: NotificationHolder2) {
        val notification = event.getNotification()
        addFragment(WebFragment.getInstance(notification.url, notification.title), "webFragment")
    }

    /** A notification tapped in the lists; the list itself marks it read. */
    @Subscribe
    fun onEvent(event: NotificationClickEvent) {
        openNotification(event.getNotification())
        rootPresenter.fetchNotificationCount()
    }

    @Subscribe
    fun onEvent(event: ReadAllEvent) {
        rootPresenter.fetchNotificationCount()
    }

    @Subscribe
    fun onEvent(event: FinishScreenEvent) {
        finish()
    }

    /** An order was placed: the server may have a popup about it, and a notification. */
    @Subscribe
    fun onEvent(event: OrderPlacedEvent) {
        rootPresenter.fetchNotificationCount()
        popupPresenter.loadPopups()
    }

    @Subscribe
    fun onEvent(event: AppointmentMissedEvent) {
        rootPresenter.fetchNotificationCount()
    }

    @Subscribe
    fun onEvent(event: VideoCallMissedEvent) {
        rootPresenter.fetchNotificationCount()
    }

    @Subscribe
    fun onEvent(event: CallRejectedEvent) {
        rootPresenter.fetchNotificationCount()
    }

    /** Rave's checkout answers this activity; the payment screen gets its result on the bus. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE) {
            NYBus.get().post(ModelEventRave(resultCode, data?.getStringExtra("response")))
        }
    }
}
