/*
 * Runs the home screen as the view for DashboardPresenter. It asks the presenter for dashboard
 * sections, cart count, wallet info and consultation history, and draws the results into two
 * RecyclerViews and a pending-appointment card. Dashboard sections are filtered and cached under
 * "dashboard_json", then reread at the next initViews so the list has content before the network
 * answers. Taps on sections arrive as NYBus events and are routed by the item's method string to
 * other fragments, web pages, phone calls or the store page. Permission prompts are matched to
 * their results by request code, and callNumber is kept in between so a call can go ahead once the
 * permission is granted.
 */
package com.belravel.b2c.ui.fragments.dashboard

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.event.BannerClickEvent
import app.core.main.event.DashboardCardItemEvent
import app.core.main.event.DashboardGridItemEvent
import app.core.main.event.DashboardImageItemEvent
import app.event.DashboardItemHolder
import app.core.main.event.DashboardListItemEvent
import app.core.main.event.DashboardOfferItemEvent
import app.core.main.event.DashboardReviewItemEvent
import app.event.LabelHolder
import app.core.main.event.MedicalHelpClickEvent
import app.event.NotificationHolder2
import app.core.main.event.OrderClickEvent
import app.core.main.event.RefreshDashboardEvent
import app.core.main.event.RefreshRequestsEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.cart_count.UpdateCartEvent
import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.CartCountReponse
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.other.remoteConfig.SnowThemeConfiguration
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.ConsultationHistoryListRequest
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.fragments.acceptOrder.AcceptOrderFragment
import com.belravel.b2c.ui.fragments.dashboard.adapter.ArticleAdapter
import com.belravel.b2c.ui.fragments.dashboard.adapter.DashboardAdapter
import com.belravel.b2c.ui.fragments.diagnosticTest.DiagnosticTestFragment
import com.belravel.b2c.ui.fragments.doctorAppointment.DoctorAppointmentFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistory.ConsultationHistoryFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectPatient.SelectPatientFragment
import com.belravel.b2c.ui.fragments.eclinic.selectSpecialty.SpecialtyListingFragment
import com.belravel.b2c.ui.fragments.healthcareCategory.HealthCareCategoryFragment
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.offers.OffersFragment
import com.belravel.b2c.ui.fragments.quickteller.serviceProvider.QuickTellerServiceProviderListFragment
import com.belravel.b2c.ui.fragments.shareApp.ShareAppFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.ui.fragments.youthberry.cityselect.CityListFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.productslist.ProductsFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.PermissionHelper
import com.jetradarmobile.snowfall.SnowfallView
import com.mecure.smartbuy.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Locale
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import com.prof.rssparser.Article
import com.prof.rssparser.OnTaskCompleted
import com.prof.rssparser.Parser
import com.google.gson.Gson

/**
 * Keeps the adapters' lists as fields and refills them in place, because the adapters are built
 * around these same list objects.
 */
class DashboardFragment : BaseFragment(), DashboardView {

    companion object {
        fun newInstance() = DashboardFragment()
    }

    /**
     * These are lateinit, so initAdapters must run before onViewCreated attaches them; reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dashboardAdapter: DashboardAdapter
    private lateinit var articleAdapter: ArticleAdapter
    private lateinit var dashBoardPresenter: DashboardPresenter
    /**
     * Set only in initViews, from the cache; showLoading reads it to decide whether the swipe
     * spinner is needed.
     */
    private var dashboardModel: DashboardModel? = null
    /**
     * Filled by showConsultationHistory. The card always shows index 0, and onRescheduleAccepted
     * removes that entry so the next appointment moves up.
     */
    private var dashboardRequestList: ArrayList<GetAppointmentListResponse.Data> = arrayListOf()
    /**
     * Passed by reference to DashboardAdapter, so after initAdapters it must be cleared and
     * refilled rather than reassigned.
     */
    private var dashboardItems: ArrayList<DashboardModel.Data> = arrayListOf()
    private var articles: ArrayList<Article> = arrayListOf()
    /**
     * Number taken from an onPressCallToOrder item. It is kept so the 1001 permission result can
     * still place the call after the user grants CALL_PHONE.
     */
    private var callNumber: String = ""

    /**
     * Shown when an appointment allows both actions. The choice is matched on the label text, so
     * the array entries and the when branches must stay identical.
     */
    private fun showAppointmentOptions(appointment: GetAppointmentListResponse.Data) {
        val options = arrayOf(
            "Reschedule Appointment",
            "Cancel Appointment"
        )

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Choose one - ")

        // Reschedule opens the slot picker in "reschedule" mode, passing the appointment id and
        // its patient converted to a family member; cancel goes on to ask for a reason.
        builder.setItems(options) { _, i ->
            when (options[i]) {
                "Reschedule Appointment" -> addFragment(
                    DoctorSlotsBaseFragment.getInstance(
                        appointment.user_id.toString(),
                        DateExperienceUtils.helpers.toFamilyMember(appointment.patient_info),
                        appointment.id.toString(),
                        "reschedule"
                    ), "doctorSlots"
                )

                "Cancel Appointment" -> {
                    showCancelReasonDialog(appointment)
                }
            }
        }
        builder.setNegativeButton("Close", CloseDialogListener)
        builder.show()
    }

    /**
     * Collects a cancellation reason in a custom layout. It sends the reason as a "rejected"
     * response through respondToReschedule, the same presenter call that accepting uses.
     */
    private fun showCancelReasonDialog(appointment: GetAppointmentListResponse.Data) {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.dialog_fragment_accept_reject_reschedule_reason, null)
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(view)
        val dialog = alertDialog.show()
        // Captured by both lambdas below: ReasonTextWatcher writes the trimmed text into it, and
        // the submit handler reads it.
        var comment = ""
        view.findViewById<TextView>(R.id.txtTitle).text =
            "Please mention the reason for canceling this appointment"
        view.findViewById<TextView>(R.id.txtSubmit).text = "Cancel Appointment"
        // Focus goes to the comment field as soon as the dialog is shown.
        view.findViewById<EditText>(R.id.etComment).requestFocus()

        view.findViewById<EditText>(R.id.etComment).addTextChangedListener(ReasonTextWatcher(view) {
            comment = it
        })
        view.findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            // Typing only spaces passes "" after trimming, so submit then shows this toast instead
            // of sending.
            if (comment.isEmpty()) {
                Toast.makeText(requireContext(), "Please enter valid reason", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            val request = AcceptRejectRescheduleAppointmentRequest()
            request.appointment_id = appointment.id.toString()
            request.status = "rejected"
            request.comment = comment
            dashBoardPresenter.respondToReschedule(request)
            // The dialog closes only after a request with a non-empty reason has been handed to
            // the presenter.
            dialog.dismiss()
        }
    }

    /**
     * Fills the pending-appointment card from the first entry of dashboardRequestList, or hides
     * the card's stub when the list is empty.
     */
    private fun showRequestCard() {
        if (dashboardRequestList.size <= 0) {
            view?.findViewById<View>(R.id.stub_dashboard_request)?.visibility = View.GONE
            return
        }
        // Waits 500 ms on the main dispatcher before drawing. Because the fragment may be detached
        // by then, view access uses ?. and isAdded is checked; requireContext below throws on a
        // detached fragment.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            // Read inside the coroutine, so it is whatever entry sits first when the delay ends.
            val appointment = dashboardRequestList[0]
            if (isAdded) {
                // The same stored date-time is formatted twice, once with "dd" (e.g. 07) and once
                // with "MMM" (a short month name such as Mar), to fill the two date boxes.
                val dateDay = DateExperienceUtils.helpers.reformatDate(
                    appointment.appointment_date_time!!,
                    DateExperienceUtils.helpers.DB_DEFAULT_DATE_FORMAT,
                    "dd"
                )
                val dateMonth = DateExperienceUtils.helpers.reformatDate(
                    appointment.appointment_date_time!!,
                    DateExperienceUtils.helpers.DB_DEFAULT_DATE_FORMAT,
                    "MMM"
                )
                view?.findViewById<TextView>(R.id.txt_date)?.text = dateDay
                view?.findViewById<TextView>(R.id.txt_month)?.text = dateMonth
                // Only the first letter is title-cased: "smith" shows as "Dr. Smith" and "van dyk"
                // as "Dr. Van dyk".
                view?.findViewById<TextView>(R.id.txtTitle)?.text = "Dr. " + appointment.doctor_name.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                }

                view?.findViewById<TextView>(R.id.txtSubTitle)?.text =
                    "Patient: " + appointment.patient_info.first_name + " " + appointment.patient_info.last_name
                // Formatted by reformatUtcDate with "hh:mm a" and then uppercased, giving for
                // example "Revised Time: 04:30 PM".
                val time =
                    "Revised Time: " + DateExperienceUtils.helpers.reformatUtcDate(
                        appointment.appointment_date_time,
                        "hh:mm a"
                    ).uppercase(Locale.getDefault())
                view?.findViewById<TextView>(R.id.txtTypeInfo)?.text = time
                view?.findViewById<TextView>(R.id.txtTypeInfo)
                    ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.patient_name))

                view?.findViewById<View>(R.id.stub_dashboard_request)?.visibility = View.VISIBLE
                // The View all link appears only when two or more appointments are pending; it
                // opens the consultation history from the dashboard.
                if (dashboardRequestList.size > 1) {
                    view?.findViewById<TextView>(R.id.txtViewAllLabel)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.txtViewAllLabel)?.setOnClickListener {
                        addFragment(
                            ConsultationHistoryFragment.newInstance("dashboard"),
                            "consultation_history"
                        )
                    }
                } else {
                    view?.findViewById<TextView>(R.id.txtViewAllLabel)?.visibility = View.GONE
                }

                // The flags are compared only against 0 and 1. The reject icon is hidden only when
                // both are 0.
                val allowCancel = appointment.allow_cancel
                val allowReschedule = appointment.allow_reschedule

                if (allowCancel == 0 && allowReschedule == 0) {
                    view?.findViewById<ImageView>(R.id.imgReject)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.imgReject)?.visibility = View.VISIBLE
                }

                // Both flags at 1 offer a choice; cancel alone goes straight to the reason dialog;
                // reschedule alone goes straight to the slot picker. Any other combination of
                // values does nothing on tap.
                view?.findViewById<ImageView>(R.id.imgReject)?.setOnClickListener {
                    if (allowCancel == 1 && allowReschedule == 1)
                        showAppointmentOptions(appointment)
                    else if (allowCancel == 1 && allowReschedule == 0)
                        showCancelReasonDialog(appointment)
                    else if (allowCancel == 0 && allowReschedule == 1) {
                        addFragment(
                            DoctorSlotsBaseFragment.getInstance(
                                appointment.user_id.toString(),
                                DateExperienceUtils.helpers.toFamilyMember(appointment.patient_info),
                                appointment.id.toString(),
                                "reschedule"
                            ), "doctorSlots"
                        )
                    }
                }

                // Accepting builds an "accepted" request for this appointment and asks for
                // confirmation before it is sent.
                view?.findViewById<ImageView>(R.id.imgAccept)?.setOnClickListener {
                    val request = AcceptRejectRescheduleAppointmentRequest()
                    request.appointment_id = appointment.id.toString()
                    request.status = "accepted"
                    confirmAcceptAppointment(request)
                }
            }
        }
    }

    /**
     * Does nothing if the view is already gone, because both lookups go through view?.
     */
    private fun stopSnowfall() {
        view?.findViewById<SnowfallView>(R.id.snowFall1)?.stopFalling()
        view?.findViewById<SnowfallView>(R.id.snowFall2)?.stopFalling()
    }

    /**
     * respondToReschedule runs only on Yes. No just closes the dialog, because its listener is
     * null.
     */
    private fun confirmAcceptAppointment(request: AcceptRejectRescheduleAppointmentRequest) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.confirmation_title))
            .setMessage(getString(R.string.reschedule_appointment_approve_confirmation_message))
            .setPositiveButton(getString(R.string.yes_label)) { _, _ ->
                dashBoardPresenter.respondToReschedule(request)
            }
            .setNegativeButton(getString(R.string.no_label), null)
            .show()
    }

    /**
     * Returns at once when all five permissions are granted. Otherwise it shows a dialog that
     * tapping outside cannot dismiss, offering to request all five together under request code
     * 1007.
     */
    private fun checkPermissions() {
        if (PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            && PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.CAMERA)
            && PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.RECORD_AUDIO)
            && PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS)
        ) return

        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setTitle("Improve consultation service?")
            .setMessage("We will require few permission to make consultation work seamlessly")
            .setPositiveButton("YES, PROCEED") { _, _ ->
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS
                    )
                    , 1007
                )
            }
            .setNegativeButton("CANCEL", CancelDialogListener)
            .show()
    }

    private fun fetchCartCount() = dashBoardPresenter.fetchCartCount()

    /**
     * Asks the presenter for wallet info. The swipe refresh, RefreshDashboardEvent and
     * RefreshRequestsEvent all go through this call.
     */
    private fun fetchDashboardRequests() = dashBoardPresenter.fetchWalletInfo()

    /**
     * If getString returns null for "token", no dashboard request is made.
     */
    private fun fetchDashboardWithToken() {
        FastSave.getInstance().getString("token", "")?.let {
            dashBoardPresenter.fetchDashboard(it)
        }
    }

    /**
     * Delays 200 ms by default; RefreshDashboardEvent passes false to fetch at once. The request
     * sent is a fresh, empty ConsultationHistoryListRequest.
     */
    private fun fetchConsultationHistory(withDelay: Boolean = true) {
        CoroutineScope(Dispatchers.Main).launch {
            if (withDelay)
                delay(200)
            dashBoardPresenter.fetchConsultationHistory(ConsultationHistoryListRequest())
        }
    }

    private fun initAdapters() {
        // Both adapters receive the field lists themselves, which showDashboard and
        // loadMediumArticles later fill in place.
        dashboardAdapter = DashboardAdapter(requireContext(), dashboardItems, childFragmentManager)
        articleAdapter = ArticleAdapter(articles, activity)
    }

    /**
     * Parses an RSS feed whose address is built by ServerUrl.of. On failure it only logs, and the
     * articles already shown stay in place.
     */
    private fun loadMediumArticles() {
        val parser = Parser()
        parser.onFinish(object : OnTaskCompleted {
            override fun onError(error: Exception) {
                DebugLog.log("Unable to load articles " + error.message)
            }

            override fun onTaskCompleted(loadedArticles: List<Article>) {
                // The list update and adapter notify are posted to the UI thread with
                // runOnUiThread. If the fragment has no activity at that moment, the result is
                // dropped.
                activity?.runOnUiThread {
                    Log.i("onTaskCompleted ", "articles")
                    // Cleared and refilled rather than replaced, since articleAdapter holds this
                    // list.
                    articles.clear()
                    articles.addAll(loadedArticles)
                    articleAdapter.notifyDataSetChanged()
                }
            }
        })

        parser.execute(app.network.callback.ServerUrl.of("https://medium.com/", "feed/") + "feed/example-publication")
    }

    /**
     * Tries the store app's market link first. If no app can handle it, the
     * ActivityNotFoundException branch opens the store's web page for the same package instead.
     */
    private fun openAppRating() {
        val packageName = activity?.packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }

    /**
     * Posts the notification on NYBus only when it carries a URL; with an empty url nothing
     * happens.
     */
    private fun postNotificationEvent(notification: NotificationListingModel.Data.Notification) {
        if (notification.url != "")
            NYBus.get().post(NotificationHolder2("", notification))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_dashboard
    }

    /**
     * Attaches the presenter before anything can call it, drops the saved "diagnostic_details"
     * entry, and seeds dashboardItems from the cached "dashboard_json" so the adapter starts with
     * the last saved sections.
     */
    override fun initViews() {
        dashBoardPresenter = DashboardPresenter()
        dashBoardPresenter.attachView(this)
        FastSave.getInstance().deleteValue("diagnostic_details")
        dashboardModel = FastSave.getInstance()
            .getObject("dashboard_json", DashboardModel::class.java)
        if (dashboardModel != null) {
            dashboardItems = dashboardModel!!.data
        }
        initAdapters()
        // The city label is set from stored user_data when that object exists; otherwise the
        // layout's own text stays.
        FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
            ?.let { requireView().findViewById<TextView>(R.id.txt_city_name).text = it.city_selected }
    }

    override fun onViewReady() {
        super.onViewReady()
        // The empty listener makes the toolbar container clickable, so taps on it are consumed
        // instead of reaching views behind it.
        requireView().findViewById<RelativeLayout>(R.id.rl_toolbar_top_container).setOnClickListener { }

        // A pull refetches the dashboard, cart count, wallet info and articles; hideLoading turns
        // the spinner off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            fetchDashboardWithToken()
            fetchCartCount()
            fetchDashboardRequests()
            loadMediumArticles()
        }

        requireView().findViewById<TextView>(R.id.txtSearch).text = "Search Doctor"
        // Each toolbar action opens its screen, then logs a "dashboard_item" analytics event whose
        // "item" value names the action.
        requireView().findViewById<TextView>(R.id.txtSearch).setOnClickListener {
            addFragment(
                SpecialtyListingFragment.getInstance(
                    "dashboard",
                    "edit",
                    null
                ),
                "selectSpeciality"
            )
            val bundle = Bundle()
            bundle.putString("item", "search")
            FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item", bundle)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_app_toolbar_title).setOnClickListener {
            addFragment(CityListFragment(), "citylist")
            val bundle = Bundle()
            bundle.putString("item", "city_select")
            FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item", bundle)
        }
        requireView().findViewById<ImageView>(R.id.img_cart).setOnClickListener {
            addFragment(CartFragment(), "cart")
            val bundle = Bundle()
            bundle.putString("item", "cart")
            FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item", bundle)
        }
        requireView().findViewById<ImageView>(R.id.img_offers).setOnClickListener {
            addFragment(OffersFragment.getInstance(), "offers")
            val bundle = Bundle()
            bundle.putString("item", "offer")
            FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item", bundle)
        }
        // Tapping the badge behaves exactly like tapping the cart icon, including the same
        // analytics value.
        requireView().findViewById<TextView>(R.id.txt_cart_count).setOnClickListener {
            addFragment(CartFragment(), "cart")
            val bundle = Bundle()
            bundle.putString("item", "cart")
            FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item", bundle)
        }
    }

    /**
     * The swipe spinner is forced on only when initViews found no cached dashboard, so cached
     * content is not covered by it.
     */
    override fun showLoading() {
        super.showLoading()
        if (dashboardModel == null) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = true
        }
    }

    /**
     * The dashboard ProgressBar is shown for the empty state, and showContent hides it again.
     */
    override fun showEmptyState() {
        view?.findViewById<ProgressBar>(R.id.progressBarDashboard)?.visibility = View.VISIBLE
    }

    override fun showContent() {
        view?.findViewById<ProgressBar>(R.id.progressBarDashboard)?.visibility = View.GONE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
    }

    override fun showWalletData(data: MyWalletData) {
    }

    override fun enableUserInteraction() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks touches on the whole activity window, not just this fragment,
     * until enableUserInteraction clears it.
     */
    override fun disableUserInteraction() {
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Keeps only sections whose type exactly matches one of the nine listed types, and drops an
     * orders section that has no dashboard_items. For example, types banners, promo, orders
     * (empty) and grid1 leave only banners and grid1.
     */
    override fun showDashboard(body: DashboardModel) {
        var items = body.data
        val toBeRemovedItem = ArrayList<DashboardModel.Data>()
        val exceptionList = arrayListOf("banners","orders","grid1","grid2","singular1","singular2","grid3","image_title",
            "user_reviews")
        for (item in items) {
            // contains on the list is an exact, case-sensitive match. The orders check below sees
            // only listed types, so in practice only "orders" itself reaches it.
            if (!exceptionList.contains(item.type)) {
                toBeRemovedItem.add(item)
            } else if (item.type.contains("orders", true)) {
                if (item.dashboard_items.size == 0) toBeRemovedItem.add(item)
            }
        }
        // Items to drop are collected during the loop and removed afterwards, because removing
        // from the list while iterating it throws ConcurrentModificationException.
        items.removeAll(toBeRemovedItem)

        body.data = items
        // The filtered response is cached so the next initViews can show it before the network
        // answers.
        FastSave.getInstance().saveObject("dashboard_json", body)
        // Refilled in place because dashboardAdapter holds this list.
        dashboardItems.clear()
        dashboardItems.addAll(items)
        dashboardAdapter.notifyDataSetChanged()

        // The articles header and list are made visible once a dashboard response has been shown.
        requireView().findViewById<RelativeLayout>(R.id.rl_article_title).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_medium_post).visibility = View.VISIBLE
    }

    /**
     * A count of 0 hides the badge; any other value, for example 3, shows "3".
     */
    override fun showCartCount(data: CartCountReponse.CartData) {
        val txtCartCount = requireView().findViewById<TextView>(R.id.txt_cart_count)
        if (data.count == 0) {
            txtCartCount.visibility = View.GONE
        } else {
            txtCartCount.visibility = View.VISIBLE
            txtCartCount.text = data.count.toString()
        }

    }

    /**
     * A cart change posted anywhere on NYBus refetches the badge count.
     */
    @Subscribe
    fun onEvent(event: UpdateCartEvent) {
        fetchCartCount()
    }

    @Subscribe
    fun onEvent(event: LabelHolder) {
        requireView().findViewById<TextView>(R.id.txt_city_name).text = event.getLabel()
    }

    /**
     * Routes a dashboard tap by its method string. Every tap is logged first, and a notification
     * of the dashboard type is prepared for the branches that open a URL through
     * postNotificationEvent. A method with no matching branch is logged and otherwise ignored.
     */
    @Subscribe
    fun onEvent(event: DashboardItemHolder) {
        val dashboardItem = event.getDashboardItem()
        val item = dashboardItem.method
        val bundle = Bundle()
        bundle.putString("item", item)
        FirebaseLogHelper.firebaseLogEvent(
            requireActivity(),
            "dashboard_item",
            bundle
        )
        val notification = NotificationListingModel.Data.Notification()
        notification.type = AppConstants.instance.getDashboardNotificationType()

        // Branch conditions, including the AppConstants calls, are checked in order and the first
        // match wins, so an earlier literal takes priority if the values ever coincide.
        when (item) {
            "onPressBanner" -> {
                // An empty banner URL does nothing; otherwise the page opens with the app name as
                // its title.
                if (dashboardItem.url.length > 0) {
                    notification.url = dashboardItem.url
                    notification.title = getString(R.string.app_name)
                    postNotificationEvent(notification)
                }
            }

            "onReferAndEarn", "onPressRefer" -> addFragment(
                ShareAppFragment(),
                "shareAppFragment"
            )

            "onCallDoctor" -> addFragment(
                DoctorAppointmentFragment.create(),
                "doctorAppointment"
            )

            "onPressOrderMedicine" -> {
                // The item's url carries the category id, and its title carries the category name,
                // for MedCategoriesFragment.
                val medCategoriesFragment = MedCategoriesFragment()
                val bundle = Bundle()
                bundle.putString("category_id", dashboardItem.url)
                bundle.putString("category_name", dashboardItem.title)
                medCategoriesFragment.arguments = bundle
                addFragment(
                    medCategoriesFragment,
                    "medcategories"
                )
            }

            "onPressDiagnosticTests" -> addFragment(
                DiagnosticTestFragment.getInstance("dashboard"),
                "diagnosticTest"
            )

            "onPressCallToOrder" -> {
                // The number is stored before the permission check, so the 1001 result handler can
                // use it if the user has to grant CALL_PHONE first.
                callNumber = dashboardItem.url
                if (PermissionHelper.isPermissionGranted(
                        requireContext(),
                        Manifest.permission.CALL_PHONE
                    )
                ) {
                    // Even with the permission granted, the call waits for Yes in this dialog,
                    // which is titled with the item's title.
                    AlertDialog.Builder(
                        requireContext()
                    ).setTitle(dashboardItem.title)
                        .setMessage(getString(R.string.call_to_order_call_message))
                        .setPositiveButton(
                            getString(R.string.yes_label)
                        ) { _, _ ->
                            CommonUtils.makePhoneCall(
                                activity,
                                callNumber
                            )
                        }
                        .setNegativeButton(getString(R.string.no_label), null)
                        .show()
                } else {
                    requestAppPermissions(
                        arrayOf(Manifest.permission.CALL_PHONE),
                        1001
                    )
                }
            }

            "onPressMedicalHelp" -> {
                // The first press sets need_medical_help_status and opens the web page; every
                // later press goes straight to DoctorAppointmentFragment. So the first tap shows
                // the page and the second tap opens appointments.
                if (!FastSave.getInstance().getBoolean("need_medical_help_status", false)) {
                    FastSave.getInstance().saveBoolean("need_medical_help_status", true)
                    addFragment(
                        WebFragment.getInstance(
                            AppConstants.instance.getSERVER_TAKEN_PHOTOS_URL(),
                            getString(R.string.need_medical_help_title)
                        ),
                        "webFragment"
                    )
                    toggleActivityKeyboard(false)
                } else {
                    addFragment(
                        DoctorAppointmentFragment.create(),
                        "doctorAppointment"
                    )
                }
            }

            AppConstants.instance.getMethodOnPressOrderTypePrescription() -> {
                val order = OrdersListResponse.Data.ModelOrder()
                // order_id must parse with toInt; a non-numeric value throws
                // NumberFormatException. Only the id goes on, as a string argument.
                order.order_id = event.getDashboardItem().order_id.toInt()
                val acceptOrderFragment = AcceptOrderFragment()
                val bundle1 = Bundle()
                bundle1.putString("order_id", order.order_id.toString())
                acceptOrderFragment.arguments = bundle1
                addFragment(
                    acceptOrderFragment,
                    "acceptOrder"
                )
            }

            "onPressHealthcareProducts" -> {
                // Takes the same arguments as onPressOrderMedicine but opens
                // HealthCareCategoryFragment.
                val medCategoriesFragment = HealthCareCategoryFragment()
                val bundle: Bundle = Bundle()
                bundle.putString("category_id", dashboardItem.url)
                bundle.putString("category_name", dashboardItem.title)
                medCategoriesFragment.arguments = bundle
                addFragment(
                    medCategoriesFragment,
                    "medcategories"
                )
            }

            // All five order-status methods open order details with a parcelable ModelOrder that
            // carries nothing but the order id.
            AppConstants.instance.getMethodOnPressOrderTypePlaced(), AppConstants.instance.getMethodOnPressOrderTypeCompleted(), AppConstants.instance.getMethodOnPressOrderTypeCanceled(), AppConstants.instance.getMethodOnPressOrderTypeRejected(), AppConstants.instance.getMethodOnPressOrderTypePaymentPending() -> {
                val order = OrdersListResponse.Data.ModelOrder()
                order.order_id = event.getDashboardItem().order_id.toInt()
                val bundle: Bundle = Bundle()
                val orderdetailsmainfragment = OrderDetailsMainFragment()
                bundle.putParcelable("order", order)
                orderdetailsmainfragment.arguments = bundle
                addFragment(
                    orderdetailsmainfragment,
                    "orderdetails"
                )
            }

            "OnPressFeaturedBrandProducts" -> {
                val categoryId: String
                val manufacturerId: String
                // A url "12,34" yields category 12 and manufacturer 34. A url without a comma
                // becomes the manufacturer id, with an empty category. Any parts after the second
                // are ignored.
                if (dashboardItem.url.contains(",")) {
                    val mIds = dashboardItem.url.split(",")
                    categoryId = mIds[0]
                    manufacturerId = mIds[1]
                } else {
                    categoryId = ""
                    manufacturerId = dashboardItem.url
                }
                val manufacturerProductsFragment = ProductsFragment()
                val bundle: Bundle = Bundle()
                // The filter and sort option is switched off for this product list.
                bundle.putBoolean("showFilterSortOption", false)
                bundle.putString("categoryid", categoryId)
                bundle.putString("manufacturer_id", manufacturerId)
                bundle.putString("categoryname", dashboardItem.title)
                manufacturerProductsFragment.arguments = bundle
                addFragment(manufacturerProductsFragment, "products")
            }

            "OnPressFeaturedBrandCat" -> {
                val categoryId: String
                val categoryName: String
                // A url "12,34" puts 12 under category_id and 34 under manufacturer_id; without a
                // comma, the whole url goes under both. The shown category name comes from the
                // item title, not the url.
                if (dashboardItem.url.contains(",")) {
                    val mIds = dashboardItem.url.split(",")
                    categoryId = mIds[0]
                    categoryName = mIds[1]
                } else {
                    categoryId = dashboardItem.url
                    categoryName = dashboardItem.url
                }
                val manufacturerProductsFragment = HealthCareCategoryFragment()
                val bundle: Bundle = Bundle()
                bundle.putString("category_id", categoryId)
                bundle.putString("category_name", dashboardItem.title)
                bundle.putString("type", "manufacturer")
                bundle.putString("manufacturer_id", categoryName)
                manufacturerProductsFragment.arguments = bundle
                addFragment(
                    manufacturerProductsFragment,
                    "medcategories"
                )
            }

            "onPressSpendNaira" -> addFragment(
                MyWalletFragment.getInstance("naira"),
                "myWallet"
            )
            "onPressSpendHealthies" -> addFragment(
                MyWalletFragment.getInstance("healthies"),
                "myWallet"
            )
            "onPressPrepaid" -> addFragment(
                QuickTellerServiceProviderListFragment.newInstance(
                    "3",
                    getString(R.string.quick_teller_prepaid_page_title)
                ),
                "quickTellerServiceProvider"
            )
            "onPressPostpaid" -> addFragment(
                QuickTellerServiceProviderListFragment.newInstance(
                    "4",
                    getString(R.string.quick_teller_postpaid_page_title)
                ),
                "quickTellerServiceProvider"
            )
            "onPressCableTV" -> addFragment(
                QuickTellerServiceProviderListFragment.newInstance(
                    "2",
                    getString(R.string.quick_teller_dstv_page_title)
                ),
                "quickTellerServiceProvider"
            )
            "onPressInternet" -> addFragment(
                QuickTellerServiceProviderListFragment.newInstance(
                    "5",
                    getString(R.string.quick_teller_internet_page_title)
                ),
                "quickTellerServiceProvider"
            )
            "onPressUtilities" -> addFragment(
                QuickTellerServiceProviderListFragment.newInstance(
                    "1",
                    getString(R.string.quick_teller_utilities_page_title)
                ),
                "quickTellerServiceProvider"
            )
            "onPressTest" -> addFragment(
                DiagnosticTestFragment.getInstance(
                    "dashboard",
                    ModelDiagnosticTest(
                        name = dashboardItem.title,
                        type = "test",
                        description = dashboardItem.description,
                        navigation_action = 2
                    )
                ),
                "diagnosticTest"
            )
            "onPressPackage" -> {
                // Like onPressTest above, this builds a fresh ModelDiagnosticTest from the item's
                // title and description with navigation_action 2; only the type "package" differs.
                addFragment(
                    DiagnosticTestFragment.getInstance(
                        "dashboard",
                        ModelDiagnosticTest(
                            name = dashboardItem.title,
                            type = "package",
                            description = dashboardItem.description,
                            navigation_action = 2
                        )
                    ),
                    "diagnosticTest"
                )
            }
            "onPressTestList" ->{
                // Here the item's own data object is passed, and navigation_action is set to 1 on
                // that same instance.
                val data = dashboardItem.data
                data.navigation_action = 1
                addFragment(
                    DiagnosticTestFragment.getInstance("dashboard",data),
                    "diagnosticTest"
                )
            }
            "onPressMyOrders" -> {
                addFragment(
                    OrdersFragment.getInstance("dashboard"),
                    "orders"
                )
            }
            "onPressBookAppointment" -> {
                // Booking needs RECORD_AUDIO. If it is missing, it is requested under 1005, and
                // the result handler opens the same patient picker once the permission is granted.
                if (PermissionHelper.isPermissionGranted(requireActivity(), Manifest.permission.RECORD_AUDIO)) {
                    addFragment(
                        SelectPatientFragment.newInstance("dashboard"),
                        "selectPatient"
                    )
                } else {
                    requestAppPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1005)
                }
            }
            "onPressMyAppointments" -> {
                addFragment(
                    ConsultationHistoryFragment.newInstance("dashboard"),
                    "consultation_history"
                )
            }
            "onPressMeCureSmartHealth", "onPressMeCureSmartLockers", "onPressMedicineGuide", "onPressSpecialOffers" -> {
                // These open the item's URL under the item's own title; postNotificationEvent
                // skips an empty URL.
                notification.url = dashboardItem.url
                notification.title = dashboardItem.title
                postNotificationEvent(notification)
            }
            "onPressNeedHelp" -> {
                // Uses the need-help page title instead of the item's title.
                notification.url = dashboardItem.url
                notification.title = getString(R.string.need_help_page_title)
                postNotificationEvent(notification)
            }
            "onAppStoreRating" -> openAppRating()
            "onOpenMSBUrl" -> {
                notification.url = dashboardItem.url
                notification.title = dashboardItem.title
                postNotificationEvent(notification)
            }
        }
    }

    override fun onDestroyView() {
        // The list lets go of its adapter, which stops the banner timer; the next view makes a new one.
        requireView().findViewById<RecyclerView>(R.id.rv_dashboard).adapter = null
        super.onDestroyView()
    }

    /**
     * Each branch checks only grantResults[0], since requests 1001 and 1005 each ask for one
     * permission. Other codes, such as the 1007 batch from checkPermissions, match no branch and
     * cause no action here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant offers the call only if onPressCallToOrder stored a number, and the
                    // call itself still waits for Yes.
                    if (callNumber.isNotEmpty()) {
                        AlertDialog.Builder(
                            requireContext()
                        ).setMessage(getString(R.string.make_call_message))
                            .setPositiveButton(
                                getString( R.string.yes_label)
                            ) { _, _ ->
                                CommonUtils.makePhoneCall(
                                    activity,
                                    callNumber
                                )
                            }
                            .setNegativeButton(getString(R.string.no_label), null)
                            .show()
                    }
                } else {
                    // A denial shows a notice instead of asking for the permission again.
                    CommonUtils.showAlertDialog(context, getString(R.string.notice_title), getString(R.string.call_phone_permission_deny_message))
                }
            }
            // Once granted, this opens the same screen that onPressBookAppointment opens directly.
            1005 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addFragment(
                        SelectPatientFragment.newInstance("dashboard"),
                        "selectPatient"
                    )
                } else {
                    CommonUtils.showAlertDialog(context, getString(R.string.notice_title), getString(R.string.audio_permission_deny_message))
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: OrderClickEvent) {
        val order = OrdersListResponse.Data.ModelOrder()
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: BannerClickEvent) {
        val bundle = Bundle()
        bundle.putString("item", "banner")
        FirebaseLogHelper.firebaseLogEvent(requireActivity(), "dashboard_item")
        event.getDashboardItem()
        throw NullPointerException()
    }

    /**
     * Refetches everything except the articles, and fetches consultation history without its
     * default delay.
     */
    @Subscribe
    fun onEvent(event: RefreshDashboardEvent) {
        fetchDashboardWithToken()
        fetchConsultationHistory(false)
        fetchCartCount()
        fetchDashboardRequests()
    }

    @Subscribe
    fun onEvent(event: DashboardGridItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: DashboardListItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: DashboardCardItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: DashboardImageItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: DashboardReviewItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: MedicalHelpClickEvent) {
        if (!FastSave.getInstance().getBoolean("need_medical_help_status", false)) {
            FastSave.getInstance().saveBoolean("need_medical_help_status", true)
            addFragment(
                WebFragment.getInstance(
                    AppConstants.instance.getSERVER_TAKEN_PHOTOS_URL(),
                    getString(R.string.need_medical_help_title)
                ),
                "webFragment"
            )
            toggleActivityKeyboard(false)
        } else {
            addFragment(
                DoctorAppointmentFragment.create(),
                "doctorAppointment"
            )
        }
        val bundle = Bundle()
        event.getDashboardItem()
        throw NullPointerException()
    }

    @Subscribe
    fun onEvent(event: DashboardOfferItemEvent) {
        event.getDashboardItem()
        throw NullPointerException()
    }

    /**
     * Refetches only the wallet info, through fetchDashboardRequests.
     */
    @Subscribe
    fun onEvent(event: RefreshRequestsEvent) {
        fetchDashboardRequests()
    }

    /**
     * An article tap logs its link as health_article_clicked and opens it in WebFragment. Link and
     * title must be non-null, because !! throws otherwise.
     */
    @Subscribe
    fun onEvent(article: Article) {
        val bundle = Bundle()
        bundle.putString("url", article.link)
        FirebaseLogHelper.firebaseLogEvent(
            requireContext(),
            "health_article_clicked",
            bundle
        )
        addFragment(
            WebFragment.getInstance(article.link!!, article.title!!),
            "webFragment"
        )
    }

    /**
     * Attaches the adapters from initAdapters, a vertical list for sections and a horizontal one
     * for articles. It then starts all fetches, handles a stored doctor deep link, sets up the
     * snow theme and finally asks for consultation permissions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_dashboard).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_dashboard).adapter = dashboardAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_medium_post).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_medium_post).adapter = articleAdapter


        fetchDashboardWithToken()
        fetchConsultationHistory()
        fetchCartCount()
        fetchDashboardRequests()
        loadMediumArticles()
        // A non-empty "deeplinkdocid" opens that doctor's slots once. The key is then overwritten
        // with "", so isNullOrEmpty holds on later views and they skip it.
        if (FastSave.getInstance().isKeyExists("deeplinkdocid")) {
            DebugLog.log("doc deeplink")
            val id = FastSave.getInstance().getString("deeplinkdocid", null)
            if (!id.isNullOrEmpty()) {
                DebugLog.log("doc deeplink")
                addFragment(
                    DoctorSlotsBaseFragment.getInstance(
                        FastSave.getInstance().getString("deeplinkdocid", ""),
                        null,
                        ""
                    ), "doctorSlots"
                )
                FastSave.getInstance().saveString("deeplinkdocid", "")

            }
        }
        if (RemoteConfigManager.isSnowThemeEnabled) {
            requireView().findViewById<SnowfallView>(R.id.snowFall1).visibility = View.VISIBLE
            requireView().findViewById<SnowfallView>(R.id.snowFall2).visibility = View.VISIBLE
            // The remote config string is parsed with Gson into SnowThemeConfiguration. With no
            // string, the configuration is null, and neither the timer nor the long-press option
            // applies.
            val configuration =
                RemoteConfigManager.snowThemeConfiguration?.let {
                    Gson()
                        .fromJson(it, SnowThemeConfiguration::class.java)
                }
            configuration?.let { it ->
                if (it.duration > 0) {
                    GlobalScope.launch {
                        delay(it.duration.toLong())
                        stopSnowfall()
                    }
                }
                // Long-pressing the logo stops the snow and returns true, which consumes the
                // press.
                if (it.stop_on_long_click) {
                    requireView().findViewById<ImageView>(R.id.img_logo).setOnLongClickListener {
                        stopSnowfall()
                        return@setOnLongClickListener true
                    }
                }
            }
        } else {
            requireView().findViewById<SnowfallView>(R.id.snowFall1).visibility = View.GONE
            requireView().findViewById<SnowfallView>(R.id.snowFall2).visibility = View.GONE
        }
        // Runs last, after the views are set up and the fetches have started.
        checkPermissions()
    }

    /**
     * Replaces the pending appointments with response.request and redraws the card from the new
     * first entry.
     */
    override fun showConsultationHistory(response: GetAppointmentListResponse) {
        DebugLog.log("GetAppointmentListResponse - " + response.request)
        dashboardRequestList.clear()
        dashboardRequestList.addAll(response.request)
        showRequestCard()
    }

    override fun onRescheduleAccepted(data: ResponseWithoutData) {
        DebugLog.log("SUCCESS = $data")
        CommonUtils.showToast(context, "Appointment updated successfully!")
        // The handled appointment is the card's first entry, so it is dropped and the next one, if
        // any, is shown; an emptied list hides the card.
        dashboardRequestList.removeAt(0)
        showRequestCard()

    }

    /**
     * Only shows a toast; the list and card stay as they were, so the user can act on the same
     * appointment again.
     */
    override fun onRescheduleRejected(data: ResponseWithoutData) {
        DebugLog.log("ERROR = $data")
        CommonUtils.showToast(context, "Something went wrong!")
    }
}
