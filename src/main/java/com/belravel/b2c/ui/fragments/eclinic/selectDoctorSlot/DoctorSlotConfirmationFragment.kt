/*
 * Confirms an e-clinic doctor booking, books the appointment and takes payment for it. The
 * fragment reads the booking request, patient, slot and doctor from its arguments, shows them with
 * a payable total, and on tap sends the request through SelectDoctorPresenter. The booking
 * response sets transactionId and appointmentId, which the payment paths then use: a dummy result,
 * Rave, or a Paystack web page. Payment outcomes come back through the NYBus onEvent handlers or
 * presenter callbacks and funnel into updatePayment or showPaymentResult. After a successful
 * payment, the appointment is added to the device calendar if that is enabled and permitted.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flutterwave.raveandroid.RavePayActivity
import com.flutterwave.raveandroid.RavePayManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.b2c.data.network.models.other.common.CalendarEventData
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.paymentmethods.ModelEventRave
import com.belravel.b2c.data.network.models.other.remoteConfig.PaymentOptionsJson
import com.belravel.b2c.data.network.models.other.remoteConfig.VideoConsultationJson
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import com.belravel.b2c.data.network.models.responses.eClinic.BookEClinicDoctorAppointmentResponse
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse.Data.DrInfo
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse.Data.Slot.Time.Minute
import com.belravel.b2c.ui.actvities.PayStackPaymentWebviewFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistory.ConsultationHistoryFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.PaymentOptionsAdapter
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter.PrescriptionAdapter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.mindorks.nybus.thread.NYThread
import app.base.fragment.BaseFragment
import app.dialog.VideoConsultationInfoDialog
import app.event.FlagHolder
import app.event.PaymentResultEvent
import app.event.TwoStringHolder
import com.bumptech.glide.Glide
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_doctor_slot_confirmation.*
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave

/**
 * Acts as the SelectDoctorView for its own presenter, so booking and payment-update results arrive
 * in the override callbacks below.
 */
class DoctorSlotConfirmationFragment : BaseFragment(), SelectDoctorView {

    private var request: EClinicBookAnAppointmentRequest? = null
    private var family: MyFamily? = null
    private var timeSlot: Minute? = null
    private var doctorDetails: DrInfo? = null
    private lateinit var mAdapter: PrescriptionAdapter
    private var presenter: SelectDoctorPresenter<SelectDoctorView>? = null
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Set only by onBookAppointmentSuccess. The Rave handler falls back to it, as does a cancel
     * from the web flow; while it is still empty, updatePayment sends nothing.
     */
    private var transactionId = ""
    /**
     * Comes from the doctor info as a string and is the base of the displayed payable total.
     */
    private var docCharges = ""
    private var appointmentId = ""
    /**
     * A value of 1 means the doctor offers video calls; it decides the call type sent with the
     * booking.
     */
    private var doctorVideoCallAvailability = 0
    /**
     * Added to docCharges in getPayableAmount only while switchCallType is checked.
     */
    private var videoCallCharges = 0F
    private lateinit var dialogFrag: VideoConsultationInfoDialog
    /**
     * Is the same list instance handed to PrescriptionAdapter, so removing from it and notifying
     * the adapter updates the shown reports.
     */
    private var patientEnteredReportList: ArrayList<String> = arrayListOf()

    companion object {
        // The bundle keys written here must match the ones initViews reads back.
        fun newInstance(
            request: EClinicBookAnAppointmentRequest,
            family: MyFamily,
            timeSlot: Minute,
            doctorDetails: DrInfo
        ): DoctorSlotConfirmationFragment {
            val fragment = DoctorSlotConfirmationFragment()
            val bundle = Bundle()
            bundle.putParcelable("request", request)
            bundle.putParcelable("family", family)
            bundle.putParcelable("time_slot", timeSlot)
            bundle.putParcelable("doctor_details", doctorDetails)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        // The !! requires arguments to be set, as newInstance does; with no arguments it throws.
        if (arguments?.containsKey("request")!!) {
            request = arguments?.getParcelable("request")
        }

        if (arguments?.containsKey("family")!!) {
            family = arguments?.getParcelable("family")
        }

        if (arguments?.containsKey("time_slot")!!) {
            timeSlot = arguments?.getParcelable("time_slot")
        }

        if (arguments?.containsKey("doctor_details")!!) {
            doctorDetails = arguments?.getParcelable("doctor_details")
        }

        dialogFrag = VideoConsultationInfoDialog()

        // Views are bound only when all four values were restored; otherwise they keep their
        // layout defaults.
        if (request != null && family != null && timeSlot != null && doctorDetails != null) {
            bindDoctorInfo(doctorDetails!!)
            bindPatientDetails(family!!, request!!)
            bindAppointmentDate(timeSlot!!)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_doctor_slot_confirmation

    override fun onViewReady() {
        super.onViewReady()

        img_doctor_appointment_back.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        // The reports are cleared from the request before it is sent. The call type is "video"
        // only when the doctor offers video and the switch is on. The request!! throws if no
        // request was restored.
        rlPayable.setOnClickListener {
            request?.reportList = null
            request?.call_type =
                if (doctorVideoCallAvailability == 1 && switchCallType.isChecked) "video" else "voice"
            presenter?.bookAppointment(request!!)
        }

        // Opens the full-screen viewer only for a non-empty photo URL that is not the literal text
        // "null".
        imgDoctorProfile.setOnClickListener {
            if (doctorDetails?.photo != null && doctorDetails?.photo?.isNotEmpty()!!
                && doctorDetails?.photo.equals("null").not()
            ) {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", doctorDetails?.photo)
                intent.putExtra("image_type", 1)
                startActivity(intent)
            }
        }

        // Turning the switch off shows the video information dialog. Every toggle recomputes the
        // total, e.g. from 700.0 back to 500.
        switchCallType.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked == false) {
                showVideoConsultationInfo()
            }
            updatePayableText()
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Without a fragment manager the method
     * returns without showing anything.
     */
    private fun showVideoConsultationInfo() {
        dialogFrag.isCancelable = false
        dialogFrag.show(fragmentManager ?: return, "videoConsultationInformative")
    }

    /**
     * The presenter is created and attached here. Clicks that call presenter?. before this point
     * do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SelectDoctorPresenter()
        presenter?.attachView(this)
        toggleKeyboard(view, false)

        // calendar access is needed to add a booked appointment as a calendar event
        if (FastSave.getInstance().getBoolean("enable_calendar_event", true)) {
            // Asks for both calendar permissions together, with request code 1006, when either one
            // is missing.
            if (!(PermissionHelper.isPermissionGranted(
                    context!!,
                    Manifest.permission.READ_CALENDAR
                )
                && PermissionHelper.isPermissionGranted(
                    context!!,
                    Manifest.permission.WRITE_CALENDAR
                ))
            ) {
                this.requestAppPermissions(
                    arrayOf(
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                    ), 1006
                )
            }
        }
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun onError(msg: String) {
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    /**
     * The !! on transaction_id, doc_charges and id throws if the response omits any of them. The
     * amount passed on to payment is the response's doc_charges. It is held in a local that
     * shadows the field, so it is not the total shown in txt_payable.
     */
    override fun onBookAppointmentSuccess(data: BookEClinicDoctorAppointmentResponse) {
        DebugLog.log("SUCCESS = $data")

        transactionId = data.data.transaction_id!!
        val docCharges = data.data.doc_charges!!
        appointmentId = data.data.id!!

        // The list of payment options comes from a remote-config JSON string parsed with Gson.
        val paymentOptions: PaymentOptionsJson =
            Gson().fromJson(RemoteConfigManager.paymentOptions, PaymentOptionsJson::class.java)
        val paymentOptionList: ArrayList<PaymentOptionsJson.PaymentOptions> = arrayListOf()
        // Copies the parsed options into a mutable list, which is the type the bottom-sheet
        // adapter takes.
        for (i in 0 until paymentOptions.paymentOptions.size) {
            paymentOptionList.add(paymentOptions.paymentOptions[i])
        }
        // With two or more options the user chooses from a bottom sheet. With exactly one it
        // starts at once. With none, paymentOptionList[0] throws IndexOutOfBoundsException.
        if (paymentOptionList.size > 1) {
            showPaymentOptions(
                paymentOptionList,
                transactionId,
                docCharges
            )
        } else {
            // An option string that matches none of these branches starts no payment.
            when (paymentOptionList[0].option) {
                "dummysuccess" -> updatePayment(
                    transactionId,
                    "Dummy Success",
                    AppUtils.RAVE_PAYMENT_STATUS_PASS
                )
                "dummyfailed" -> updatePayment(
                    transactionId,
                    "Dummy Fail",
                    AppUtils.RAVE_PAYMENT_STATUS_FAIL
                )
                "rave" -> startRavePayment(
                    "Online Consultation", docCharges, transactionId
                )
                "paystack" -> startPaystackPayment(
                    "Online Consultation", docCharges, transactionId
                )
            }
        }

        // The saved consultation details are removed once payment has been dispatched, whatever
        // path was taken.
        FastSave.getInstance().deleteValue("patient_consultation_details")
    }

    /**
     * The booking was not accepted; only the server's mobile_msg is shown, and no transaction
     * state changes.
     */
    override fun onBookAppointmentAlt(data: BookEClinicDoctorAppointmentResponse) {
        DebugLog.log("ERROR = $data")
        CommonUtils.showErrorDialog(activity, "Message", data.mobile_msg)
    }

    /**
     * Shows the server message under a failed title with the neutral animation. No calendar entry
     * is made on this path.
     */
    override fun onUpdatePaymentSuccess(response: UpdatePaymentResponse) {
        DebugLog.log("ERROR = $response")
        showPaymentResult(
            "Payment Failed", CommonDialogData(
                lottie_status = "lottie/order_payment_neutral.json",
                mobile_msg = response.mobile_msg
            )
        )
    }

    /**
     * After the success dialog, the event is added to the calendar only if the
     * enable_calendar_event flag (default true) is set and both calendar permissions are granted.
     */
    override fun onUpdatePaymentResult(response: UpdatePaymentResponse) {
        DebugLog.log("SUCCESS = $response")

        showPaymentResult(
            getString(R.string.success_title),
            CommonDialogData(
                lottie_status = "lottie/success_tick.json",
                mobile_msg = response.mobile_msg
            )
        )

        //add appointment into calendar
        if (FastSave.getInstance().getBoolean("enable_calendar_event", true)) {
            if (PermissionHelper.isPermissionGranted(
                    context!!,
                    Manifest.permission.READ_CALENDAR
                )
                && PermissionHelper.isPermissionGranted(
                    context!!,
                    Manifest.permission.WRITE_CALENDAR
                )
            ) {
                addToCalendar()
            }
        }
    }

    private fun startRavePayment(
        desc: String,
        payableAmount: String,
        transactionId: String
    ) {
        CommonUtils.showToast(context, "Initiating payment")

        // Country and currency are fixed here. The customer name and email come from userData and
        // may be null.
        RavePayManager(activity)
            .setAmount(payableAmount.toDouble())
            .setCountry("NG")
            .setCurrency("NGN")
            .setEmail(userData?.email)
            .setfName(userData?.first_name)
            .setlName(userData?.last_name)
            .setNarration(desc)
            .setPublicKey(CommonUtils.paymentApiKey)
            .setEncryptionKey(CommonUtils.clientId)
            .setTxRef(transactionId)
            .acceptAccountPayments(true)
            .acceptCardPayments(true)
            .onStagingEnv(false)
            .allowSaveCardFeature(true)
            .withTheme(R.style.RaveDefaultTheme)
            .initialize()
    }

    /**
     * The web flow is keyed only by the transaction id in the query string. The page is opened as
     * an added fragment tagged "paystack_fragment".
     */
    private fun startPaystackPayment(desc: String, payableAmount: String, transactionId: String) {
        CommonUtils.showToast(context, "Initiating payment")

        val paymentUrl =
            app.network.callback.ServerUrl.of("https://admin.pharmacy.example/", "") + "paystack/initiate-transaction?transaction_id=${transactionId}"

        //open paystack card payment fragment
        addFragment(PayStackPaymentWebviewFragment.newInstance(paymentUrl), "paystack_fragment")
    }

    /**
     * With an empty transactionId nothing is sent, so no payment-result callback and no dialog
     * follow. A Rave result carrying neither tx_ref nor txRef ends here.
     */
    private fun updatePayment(
        transactionId: String,
        response: String,
        status: String
    ) {
        if (transactionId.isNotEmpty()) {
            val request = UpdatePaymentRequest()
            request.transaction_id = transactionId
            request.response = response
            request.status = status
            presenter?.updatePayment(request)
        }
    }

    /**
     * Loads the photo through Glide with a placeholder. The !! on full_name, degree, start_date
     * and doc_charges throws if any of them is null.
     */
    private fun bindDoctorInfo(drInfo: DrInfo) {
        val imageRequest = Glide.with(context).load(drInfo.photo)
        imageRequest.placeholder(R.drawable.icon_img_pladeholder)
        imageRequest.into(imgDoctorProfile)

        if (drInfo.full_name?.isNotEmpty()!!) {
            txtDoctorName?.text = "Dr. ${drInfo.full_name?.trim()}"
        } else {
            txtDoctorName?.visibility = View.GONE
        }

        if (drInfo.degree?.isNotEmpty()!!) {
            txtDegree?.text = drInfo.degree?.trim()
        } else {
            txtDegree?.visibility = View.GONE
        }

        val experience = drInfo.experience
        val speciality = drInfo.speciality
        val drExperienceStartDate = drInfo.start_date
        // For example, a speciality of "Dermatology" gives "Dermatology with <formatted
        // experience> of experience". The experience text comes from start_date parsed with
        // AppUtils.DATEFORMAT.
        var expText = "$speciality with "
        expText += "${
            DateExperienceUtils.helpers.formatExperience(
                drExperienceStartDate!!,
                AppUtils.DATEFORMAT
            )
        } of experience"
        txtExperience.text = expText
        docCharges = drInfo.doc_charges!!
        doctorVideoCallAvailability = drInfo.video_call_availability

        // Video consultation is offered only when remote config enables it and the doctor's
        // availability is 1.
        val videoConsultationStr: String = RemoteConfigManager.videoConsultationJson
        val videoConsultationJson: VideoConsultationJson? =
            Gson().fromJson(videoConsultationStr, VideoConsultationJson::class.java)

        if (videoConsultationJson != null && videoConsultationJson.enable == true) {
            if (doctorVideoCallAvailability == 1) {
                rlCallTypeSection?.visibility = View.VISIBLE
                // The switch starts checked, so the first total includes the video charge.
                switchCallType?.isChecked = true
                videoCallCharges = drInfo.video_call_charges
                val formattedStr = CommonUtils.formatCurrency(
                    resources,
                    videoCallCharges.toString(),
                    true
                )
                txtDoctorVideoConsultationChargesLabel?.text =
                    "$formattedStr will be charged"
            } else {
                rlCallTypeSection?.visibility = View.GONE
                switchCallType?.isChecked = false
            }
        } else {
            rlCallTypeSection?.visibility = View.GONE
            switchCallType?.isChecked = false
        }
        // This row depends only on the doctor's availability, not on the remote-config flag
        // checked above.
        llAppointmentVideoCall.visibility =
            if (drInfo.video_call_availability == 1) View.VISIBLE else View.GONE
        updatePayableText()
    }

    /**
     * Prefers appointment_date_time in the DB default format. Otherwise it builds the text from
     * date ("yyyy-MM-dd" reformatted to "d MMM yyyy") plus time and the uppercased meridiem, e.g.
     * "10:30" and "am" give "..., 10:30 AM".
     */
    private fun bindAppointmentDate(minute: Minute) {
        val date = minute.appointment_date_time
        var dateStr = ""

        if (date.isNullOrEmpty()) {
            val dateInDigit =
                CommonUtils.convertDateFormat(minute.date, "yyyy-MM-dd", "d MMM yyyy")
            dateStr = "${dateInDigit}, ${minute.time} ${minute.meridies?.uppercase(Locale.getDefault())}"
        } else {
            dateStr = CommonUtils.convertDateFormat(
                date,
                DateExperienceUtils.helpers.DB_DEFAULT_DATE_FORMAT, "d MMM yyyy, hh:mm a"
            )
        }
        txtAppointmentDate.text = dateStr
    }

    /**
     * The age comes from dob parsed as "dd-MM-yyyy"; dob!! throws if it is null. An empty age
     * string drops the "old" part, leaving "Name (Gender)".
     */
    private fun bindPatientDetails(family: MyFamily, request: EClinicBookAnAppointmentRequest) {
        val fullName = family.first_name?.trim() + " " + family.last_name?.trim()
        val gender = family.gender?.capitalize()
        val experience = DateExperienceUtils.helpers.calculateAge(family.dob!!, "dd-MM-yyyy")

        if (experience.isNotEmpty()) {
            txtPatientDetails?.text = "$fullName ($experience old, $gender)"
        } else {
            txtPatientDetails?.text = "$fullName ($gender)"
        }

        txtMedicalCondition?.text = request.health_issue

        // The report section is hidden when the request has no reports. Otherwise its entries are
        // copied into the shared list the adapter shows.
        if (request.reportList.isNullOrEmpty()) {
            llReportsSection?.visibility = View.GONE
        } else {
            llReportsSection?.visibility = View.VISIBLE
            patientEnteredReportList.clear()
            request.reportList?.forEach {
                patientEnteredReportList.add(it)
            }
        }

        // An orientation of 0 is LinearLayoutManager.HORIZONTAL, so the reports scroll sideways.
        // The adapter is attached even when the list is empty.
        rvReports?.layoutManager = LinearLayoutManager(activity!!, 0, false)
        mAdapter = PrescriptionAdapter(
            context!!, patientEnteredReportList, false
        ) { item: String, isCancel: Boolean ->
            onReportClicked(item, isCancel)
        }
        rvReports?.setHasFixedSize(true)
        rvReports.adapter = mAdapter
    }

    /**
     * A cancel tap asks for confirmation and then removes the item from the shared list. Any other
     * tap opens the item URL full screen.
     */
    private fun onReportClicked(item: String, isCancel: Boolean) {
        if (isCancel) {
            AlertDialog.Builder(context)
                .setMessage("Do you want to delete this prescription?")
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    patientEnteredReportList.remove(item)
                    mAdapter.notifyDataSetChanged()
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
        } else {
            val intent = Intent(activity, FullScreenActivity::class.java)
            intent.putExtra("image_url", item)
            startActivity(intent)
        }
    }

    /**
     * Reformats the total each time the switch or the FlagHolder event changes the call type.
     */
    private fun updatePayableText() {
        val payableAmount: String = getPayableAmount()
        txt_payable.text = CommonUtils.formatCurrency(resources, payableAmount, false)
    }

    /**
     * For example, docCharges "500" with video charges 200.0 and the switch on gives "700.0"; with
     * the switch off it gives "500". If docCharges is not numeric, toFloat throws and the base
     * string is returned unchanged.
     */
    private fun getPayableAmount(): String {
        var payableAmount: String = docCharges
        try {
            if (switchCallType.isChecked) {
                payableAmount = (docCharges.toFloat() + videoCallCharges).toString()
            }
        } catch (e: Exception) {
            payableAmount = docCharges
        }
        return payableAmount
    }

    /**
     * The request's UTC appointment time is reformatted and parsed with the DB default format.
     * date!! and parse both throw on a missing or malformed value.
     */
    private fun addToCalendar() {
        val drName = doctorDetails?.first_name?.trim() + " " + doctorDetails?.last_name?.trim()
        val date = request?.appointment_date_time
        val reformattedDate = DateExperienceUtils.helpers.reformatUtcDate(
            date!!,
            DateExperienceUtils.helpers.DB_DEFAULT_DATE_FORMAT
        )

        val sdf = SimpleDateFormat(DateExperienceUtils.helpers.DB_DEFAULT_DATE_FORMAT, Locale.getDefault())
        val mDate = sdf.parse(reformattedDate)
        val cal = Calendar.getInstance()
        cal.time = mDate

        val calendarEventData = CalendarEventData()
        calendarEventData.title = "Online Appointment with Dr. $drName."
        calendarEventData.startDateTime = cal.timeInMillis
        // The event lasts 15 minutes: 1000 × 60 × 15 = 900000 ms after the start.
        calendarEventData.endDateTime = cal.timeInMillis + 1000 * 60 * 15
        calendarEventData.appointmentId = appointmentId

        val eventId =
            DateExperienceUtils.helpers.addAppointmentToCalendar(activity!!, calendarEventData)

        DebugLog.log("EVENT = ${eventId}")
    }

    /**
     * Handles Rave results on the main thread. Each branch ends in updatePayment with a pass or
     * fail status, and the presenter then reports the server outcome.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: ModelEventRave) {
        DebugLog.log("NYBus: ModelEventRave: " + event.message)
        val message: String? = event.message
        when (event.resultCode) {
            RavePayActivity.RESULT_SUCCESS -> {
                DebugLog.log("RAVE RESPONSE = $message")

                try {
                    // The top-level "status" must contain "success", and then the nested "data"
                    // object's status must contain "successful" for a pass.
                    val overAllMessage = JSONObject(message)
                    val status = overAllMessage.getString("status")

                    if (status.contains("success")) {
                        val data = JSONObject(overAllMessage.getString("data"))
                        val dataStatus = data.getString("status")

                        if (dataStatus.contains("successful")) {
                            var txRef = ""

                            // The tx ref is read under either key spelling. If neither key is
                            // present it stays empty, and updatePayment sends nothing.
                            if (data.has("tx_ref")) {
                                txRef = data.getString("tx_ref")
                            } else if (data.has("txRef")) {
                                txRef = data.getString("txRef")
                            }

                            updatePayment(
                                txRef,
                                data.toString(), AppUtils.RAVE_PAYMENT_STATUS_PASS
                            )
                        } else {
                            var txRef = ""

                            if (data.has("tx_ref")) {
                                txRef = data.getString("tx_ref")
                            } else if (data.has("txRef")) {
                                txRef = data.getString("txRef")
                            }

                            updatePayment(
                                txRef,
                                data.toString(), AppUtils.RAVE_PAYMENT_STATUS_FAIL
                            )
                        }
                    } else {
                        // A non-success top-level status is reported as a failure against the
                        // stored transactionId, with the nested data as the response text.
                        val data = JSONObject(overAllMessage.getString("data"))

                        updatePayment(
                            transactionId,
                            data.toString(), AppUtils.RAVE_PAYMENT_STATUS_FAIL
                        )
                    }
                } catch (e: Exception) {
                    // Any JSON parsing error is reported as a failure with the raw message.
                    // message!! throws if the message is null.
                    DebugLog.log(e.toString())

                    updatePayment(transactionId, message!!, AppUtils.RAVE_PAYMENT_STATUS_FAIL)
                }
            }

            RavePayActivity.RESULT_ERROR -> {
                updatePayment(transactionId, message!!, AppUtils.RAVE_PAYMENT_STATUS_FAIL)
            }

            // A cancel is reported as a failure, with the message appended when there is one.
            RavePayActivity.RESULT_CANCELLED -> {
                var msg = "User Cancelled"

                if (message != null) {
                    msg = "User Cancelled: $message"
                }

                updatePayment(transactionId, msg, AppUtils.RAVE_PAYMENT_STATUS_FAIL)
            }
        }
    }

    /**
     * Handles a two-string result. "success" and "failure" show a dialog directly. "cancelled"
     * reports a failure to the server instead. Any other value only clears the saved details.
     */
    @Subscribe
    fun onEvent(event: TwoStringHolder) {
        if (event.firstValue == "success") {
            showPaymentResult(
                "Payment Success",
                CommonDialogData(
                    lottie_status = "lottie/success_tick.json",
                    mobile_msg = event.secondValue
                )
            )

            //add appointment into calendar
            if (FastSave.getInstance().getBoolean("enable_calendar_event", true)) {
                if (PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.READ_CALENDAR
                    )
                    && PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.WRITE_CALENDAR
                    )
                ) {
                    addToCalendar()
                }
            }
        } else if (event.firstValue == "failure") {
            showPaymentResult(
                "Payment Failed",
                CommonDialogData(
                    lottie_status = "lottie/order_payment_neutral.json",
                    mobile_msg = event.secondValue
                )
            )
        } else if (event.firstValue == "cancelled") {
            updatePayment(transactionId, "User Cancelled", AppUtils.RAVE_PAYMENT_STATUS_FAIL)
        }

        // Runs for every value of firstValue, including ones that match no branch.
        FastSave.getInstance().deleteValue("patient_consultation_details")
    }

    /**
     * Setting isChecked to a different value also fires the listener from onViewReady, which shows
     * the info dialog when it becomes unchecked.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: FlagHolder) {
        switchCallType.isChecked = event.flag
        updatePayableText()
    }

    /**
     * The order of steps is: post PaymentResultEvent, open consultation history from "dashboard",
     * then show the result dialog.
     */
    private fun showPaymentResult(title: String, data: CommonDialogData) {
        val message = data.mobile_msg

        NYBus.get().post(PaymentResultEvent())
        addFragment(ConsultationHistoryFragment.newInstance("dashboard"), "consultation_history")
        showMessageDialog(secondDialogType, title, message, null, data)
    }

    /**
     * The sheet is kept in a field so onPaymentOptionSelected can dismiss it. The adapter hands
     * back the transaction id and amount it was given.
     */
    private fun showPaymentOptions(
        paymentOptionArr: ArrayList<PaymentOptionsJson.PaymentOptions>,
        transactionId: String,
        payableAmount: String
    ) {
        val view: View = layoutInflater.inflate(R.layout.bottomsheet_payment_options, null)
        bottomSheet = BottomSheetDialog(activity!!)
        bottomSheet?.setContentView(view)

        val rvPaymentOptions: RecyclerView = view.findViewById(R.id.rv_payment_options)
        rvPaymentOptions.layoutManager = LinearLayoutManager(activity)
        val mAdapter: PaymentOptionsAdapter = PaymentOptionsAdapter(
            context!!,
            paymentOptionArr,
            transactionId,
            payableAmount
        ) { option: PaymentOptionsJson.PaymentOptions, transactionIdStr: String, payableAmountStr: String ->
            onPaymentOptionSelected(
                option,
                transactionIdStr,
                payableAmountStr
            )
        }
        rvPaymentOptions.adapter = mAdapter
        bottomSheet?.show()
    }

    /**
     * Closes the sheet first, then dispatches the same option strings as the single-option path in
     * onBookAppointmentSuccess.
     */
    private fun onPaymentOptionSelected(
        option: PaymentOptionsJson.PaymentOptions,
        transactionIdStr: String,
        payableAmount: String
    ) {
        bottomSheet?.dismiss()

        when (option.option) {
            "dummysuccess" -> updatePayment(
                transactionIdStr,
                "Dummy Success",
                AppUtils.RAVE_PAYMENT_STATUS_PASS
            )
            "dummyfailed" -> updatePayment(
                transactionIdStr,
                "Dummy Fail",
                AppUtils.RAVE_PAYMENT_STATUS_FAIL
            )
            "rave" -> startRavePayment(
                "Online Consultation",
                payableAmount,
                transactionIdStr
            )
            "paystack" -> startPaystackPayment(
                "Online Consultation",
                payableAmount,
                transactionIdStr
            )
        }
    }

}
