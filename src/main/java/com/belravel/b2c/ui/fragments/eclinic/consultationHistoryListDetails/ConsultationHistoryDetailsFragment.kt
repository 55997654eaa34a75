/*
 * Shows the full record of one e-clinic appointment and lets the patient act on it: rate it,
 * cancel it, reschedule it, retry payment, edit medical details, or open chat or a video call.
 * SelectDoctorPresenter fetches the detail and hands it to showAppointmentDetail. That method
 * caches the response, redraws every section and decides which actions are visible; later actions
 * read the cached data and the fields it set. initViews must run before the first response,
 * because it creates the adapters and the selectedFamilyData that showAppointmentDetail writes
 * into. A payment retry goes through the presenter, then through a Rave checkout, a Paystack web
 * page or a test outcome, and ends in updatePaymentStatus; NYBus events bring back checkout
 * results and trigger reloads.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.events.RefreshAppointmentDetailsEvent
import app.core.common.events.RefreshAppointmentsEvent
import app.event.TwoStringHolder
import app.base.fragment.BaseFragment
import app.dialog.medicalconditions.MedicalConditionsDialog
import com.flutterwave.raveandroid.RavePayActivity
import com.flutterwave.raveandroid.RavePayManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.belravel.b2c.data.network.models.other.common.CalendarEventData
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.paymentmethods.ModelEventRave
import com.belravel.b2c.data.network.models.other.remoteConfig.PaymentOptionsJson
import com.belravel.b2c.data.network.models.requests.UpdatePaymentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicCancelApppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicRateAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.PatientDetailsOperation
import com.belravel.b2c.data.network.models.requests.eClinic.RetryPaymentRequest
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.data.network.models.responses.UpdatePaymentResponse
import com.belravel.b2c.data.network.models.responses.eClinic.CommonInfoDialogModelClass
import com.belravel.b2c.data.network.models.responses.eClinic.GetAppointmentDetailResponse
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.belravel.b2c.data.network.models.responses.eClinic.RetryPaymentResponse
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.actvities.PayStackPaymentWebviewFragment
import com.belravel.b2c.ui.fragments.eclinic.previousConsultation.PreviousConsultationFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.PatientMedicalDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter.PrescriptionAdapter as ReportsAdapter
import com.belravel.b2c.ui.fragments.eclinic.selectPatient.SelectPatientFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.belravel.b2c.voip.ConsultationChatActivity
import com.belravel.b2c.voip.VideoCallingActivity
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.mindorks.nybus.thread.NYThread
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide

/**
 * Implements SelectDoctorView so SelectDoctorPresenter can report results back to this fragment
 * through the overridden callbacks below.
 */
class ConsultationHistoryDetailsFragment : BaseFragment(), SelectDoctorView {

    companion object {
        /**
         * Packs the arguments into a Bundle. initViews later reads "id" into appointmentId and
         * "enable_previous_consultation" into enablePreviousConsultation, so the keys here and
         * there must stay identical. The default of true means callers that leave out the flag get
         * the previous-consultation banner.
         */
        fun getInstance(
                from: String,
                id: Int,
                enablePreviousConsultation: Boolean = true
        ): ConsultationHistoryDetailsFragment {
            val fragment = ConsultationHistoryDetailsFragment()
            val args = Bundle()
            args.putString("from", from)
            args.putInt("id", id)
            args.putBoolean("enable_previous_consultation", enablePreviousConsultation)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Map from view id to the view found for it, created on first lookup. It is emptied in
     * onDestroyView, so lookups after the view is recreated never return views from the old
     * hierarchy.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Null until onActivityCreated creates and attaches it. Calls made through ?. do nothing
     * before that, while rateAppointment uses !! and needs it to be set.
     */
    private var selectDoctorListPresenter: SelectDoctorPresenter<SelectDoctorView>? = null
    private var appointmentId: Int = 0
    /**
     * Set from each retry-payment response. onEvent(ModelEventRave) falls back to it whenever a
     * Rave reply gives no usable reference of its own.
     */
    private var transactionId: String = ""
    /**
     * Latest appointment detail, null until the first showAppointmentDetail. The reschedule,
     * calendar, chat, video, previous-consultation and editor actions all read it.
     */
    private var consultationHistoryData: GetAppointmentDetailResponse.Data? = null
    /**
     * Backing list shared with reportAdapter, so it is only cleared and refilled in place.
     * Assigning a new list object would leave the adapter showing the old one.
     */
    private var patientReportList: ArrayList<String> = arrayListOf()
    /**
     * Same in-place rule as patientReportList: medicineListAdapter holds this exact list, and
     * diagnosticTestAdapter holds diagnosticList.
     */
    private var medicineList: ArrayList<GetAppointmentDetailResponse.Data.Consultation.Medicine> = arrayListOf()
    private var diagnosticList: ArrayList<GetAppointmentDetailResponse.Data.Consultation.Diagnostic> = arrayListOf()
    /**
     * Created anew for each response that has prescriptions, unlike the report, medicine and
     * diagnostic adapters, which initViews creates once.
     */
    private lateinit var prescriptionAdapter: PrescriptionAdapter
    private lateinit var reportAdapter: ReportsAdapter
    private lateinit var medicineListAdapter: MedicineAdapter
    private lateinit var diagnosticTestAdapter: DiagnosticsAdapter
    /**
     * Created empty in initViews and filled from patient_info on each detail response. It is
     * passed to the reschedule flow, so before the first response that flow receives an empty
     * MyFamily.
     */
    private lateinit var selectedFamilyData: MyFamily
    /**
     * Kept so handlePaymentOption can dismiss the sheet once an option is picked; null until a
     * sheet has been shown.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    // appointment details shown in the cancel dialog
    private var patientName: String = ""
    /**
     * Set from each detail response and read by showCancelDialog. A non-empty appointmentDateTime
     * wins; otherwise the separate date and time are shown.
     */
    private var appointmentDate: String = ""
    private var appointmentTime: String = ""
    private var appointmentDateTime: String = ""
    /**
     * Overwritten only when the arguments contain the key. When false, the previous-consultation
     * banner stays hidden whatever the response holds.
     */
    private var enablePreviousConsultation: Boolean = true
    /**
     * Outlives each cancel dialog, so a reason typed earlier is put back into the field when the
     * dialog is opened again.
     */
    private var cancelReason: String = ""

    /**
     * Reached when both cancel and reschedule are allowed, because the more-options button then
     * keeps a label that is neither CANCEL nor RESCHEDULE. Each entry is hidden when its allow
     * flag is 0; with no detail loaded yet, both entries stay visible.
     */
    private fun showMoreOptionsDialog() {
        val dialogView: View = LayoutInflater.from(context)
                .inflate(R.layout.dialog_fragment_eclinic_more_options, null)
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(dialogView)
        val b: AlertDialog = dialogBuilder.show()

        // hide more options
        if (consultationHistoryData != null && consultationHistoryData!!.allow_reschedule == 0) {
            val txt_reschedule_appointment =
                    dialogView.findViewById<TextView>(R.id.txt_reschedule_appointment)
            txt_reschedule_appointment.visibility = View.GONE
        }
        if (consultationHistoryData != null && consultationHistoryData!!.allow_cancel == 0) {
            val txt_cancel_appointment =
                    dialogView.findViewById<TextView>(R.id.txt_cancel_appointment)
            txt_cancel_appointment.visibility = View.GONE
        }
        dialogView.findViewById<TextView>(R.id.txt_reschedule_appointment)
                .setOnClickListener {
                    // Opens slot selection in reschedule mode. The doctor id and appointment id
                    // are passed as text; with no detail loaded, toString on a null receiver
                    // yields the text null.
                    addFragment(
                        DoctorSlotsBaseFragment.getInstance(
                                consultationHistoryData?.doctor_id.toString(),
                                selectedFamilyData, consultationHistoryData?.id.toString(),
                                "reschedule"
                        ), "rescheduleDoctorSlots");
                    b.dismiss()
                }

        // The close icon only dismisses this options dialog.
        dialogView.findViewById<ImageView>(R.id.img_close).setOnClickListener { b.dismiss() }
        dialogView.findViewById<TextView>(R.id.txt_cancel_appointment).setOnClickListener {
            showCancelDialog()
        }

    }

    /**
     * Builds the initiate-transaction address from ServerUrl.of plus the transaction id as a query
     * parameter, and shows that page in PayStackPaymentWebviewFragment inside this screen's back
     * stack.
     */
    private fun startPaystackPayment(productInfo: String, amount: String, transactionId: String) {
        CommonUtils.showToast(context, "Initiating payment")
        val url =
                app.network.callback.ServerUrl.of("https://admin.clinic-pay.example/", "") + "paystack/initiate-transaction?transaction_id=" + transactionId
        addFragment(PayStackPaymentWebviewFragment.newInstance(url), "paystack_fragment")
    }

    /**
     * Shows the outcome dialog, then tells appointment lists to reload and pops this fragment.
     * Every payment result that goes through here therefore closes the screen.
     */
    private fun showPaymentResultDialog(title: String, response: CommonDialogData) {
        showMessageDialog(
                secondDialogType,
                title,
                response.mobile_msg,
                null,
                response
        )

        /*
         * notify listeners and leave this screen
         */
        NYBus.get().post(RefreshAppointmentsEvent())
        fragmentManager?.popBackStack()
    }


    /**
     * Sends the star rating and the trimmed comment for the given appointment. It uses !!, so it
     * needs the presenter that onActivityCreated creates.
     */
    private fun rateAppointment(appointmentId: Int, ratings: Int, comment: String) {
        val requestBody = EClinicRateAnAppointmentRequest()
        requestBody.appointment_id = appointmentId
        requestBody.rating = ratings
        requestBody.comment = comment
        selectDoctorListPresenter!!.rateAppointment(requestBody)
    }

    /**
     * Starts the Rave checkout in NGN for country NG, taking the payer's name and email from
     * userData. transactionId is the transaction reference, so a reply can be matched to its
     * payment. amount must parse as a Double: "5000" becomes 5000.0, and non-numeric text throws
     * NumberFormatException. onEvent(ModelEventRave) later reads the RavePayActivity result codes.
     */
    private fun startRavePayment(productinfo: String, amount: String, transactionId: String) {
        CommonUtils.showToast(context, "Initiating payment")
        RavePayManager(activity)
                .setAmount(amount.toDouble())
                .setCountry("NG")
                .setCurrency("NGN")
                .setEmail(userData?.email)
                .setfName(userData?.first_name)
                .setlName(userData?.last_name)
                .setNarration(productinfo)
                .setPublicKey(AppUtils.RAVE_PUBLIC_KEY)
                .setEncryptionKey(AppUtils.RAVE_ENCRYPTION_KEY)
                .setTxRef(transactionId)
                .acceptAccountPayments(true)
                .acceptCardPayments(true)
                .onStagingEnv(false)
                .allowSaveCardFeature(true)
                .withTheme(R.style.RaveDefaultTheme)
                .initialize()
    }


    /**
     * Calls requestInAppReview after a 1000 ms delay on the main dispatcher, without blocking the
     * caller. It uses a new CoroutineScope, not one tied to this fragment.
     */
    private fun scheduleRefresh() {
        // runs requestInAppReview after a one second delay
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            requestInAppReview();
        }
    }

    /**
     * Opens a rating dialog that back presses and outside taps can't dismiss. Submit sends only a
     * rating above zero. The RatingBar's float is truncated by toInt, so 3.5 stars sends 3, while
     * 0.5 becomes 0 and is treated as no rating.
     */
    private fun showRatingDialog() {

        var rating = 0
        var comment = ""
        /*
* show rating popup
* */
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_rating, null
        )
        val builder: AppCompatAlertDialog.Builder = AppCompatAlertDialog.Builder(context!!)
        builder.setView(dialogView)
        builder.setCancelable(false)
        val h: AppCompatAlertDialog = builder.show()

        (dialogView.findViewById(R.id.etComment) as EditText).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Keeps the trimmed comment current so the submit handler reads the latest
                    // text.
                    override fun afterTextChanged(s: Editable?) {
                        comment = (dialogView.findViewById(R.id.etComment) as EditText).text.toString().trim()
                    }
                }
        )
        (dialogView.findViewById(R.id.etComment) as EditText).requestFocus()
        (dialogView.findViewById(R.id.txtSubmit) as TextView).setOnClickListener {

            rating = (dialogView.findViewById(R.id.ratingBar) as RatingBar).rating.toInt()
            DebugLog.log("ratingcount:-$rating")
            if (rating > 0) {

                // Uses the fragment's appointmentId, and the dialog closes at once, before the
                // server has answered.
                rateAppointment(getAppointmentId(), rating, comment)
                h.dismiss()
            } else {
                // With zero stars the dialog stays open and only a toast appears.
                DateExperienceUtils.showToast(
                    context!!, "Please select rating and submit.", 1
                )
            }
        }

    }


    /**
     * Reports a payment outcome for one transaction. An empty transaction id sends nothing, which
     * is what happens when a Rave reply has neither tx_ref nor txRef.
     */
    private fun updatePaymentStatus(transactionId: String, response: String, status: String) {
        if (transactionId.isNotEmpty()) {
            val requestBody = UpdatePaymentRequest()
            requestBody.transaction_id = transactionId
            requestBody.response = response
            requestBody.status = status
            selectDoctorListPresenter?.updatePayment(requestBody)
        }
    }

    /**
     * Converts the UTC appointment time to text in DB_DEFAULT_DATE_FORMAT and parses that text
     * back with the same pattern in the default locale. It then adds a calendar event that starts
     * at that instant and lasts 15 minutes. The appointment id goes into the event so that
     * onCancelAppointmentSuccess can later delete the same entry.
     */
    private fun addToCalendar() {
        // add event in local calendar
        val doctor_name = consultationHistoryData?.doctor_name?.trim()
        val appointmentDate = DateExperienceUtils.reformatUtcDate(
                consultationHistoryData?.appointment_date_time!!, DateExperienceUtils.DB_DEFAULT_DATE_FORMAT
        )

        // Calendar event start and end times
        val browserIntent = Calendar.getInstance()
        val formatStartDate = SimpleDateFormat(DateExperienceUtils.DB_DEFAULT_DATE_FORMAT, Locale.getDefault())
        // Holds the parsed start instant. The !! requires the reformatted text to parse with the
        // pattern it was written in.
        browserIntent.time = formatStartDate.parse(appointmentDate)!!

        // add event description
        val eventData = CalendarEventData()
        eventData.title = "Online Appointment with Dr. $doctor_name."
        eventData.startDateTime = browserIntent.timeInMillis
        // 15 * 60 * 1000 = 900000 ms, so the event ends 15 minutes after it starts.
        eventData.endDateTime = (browserIntent.timeInMillis + 15 * 60 * 1000)
        eventData.appointmentId = consultationHistoryData?.id.toString()

        // The value returned by the helper is only logged.
        val eventUrl = DateExperienceUtils.addAppointmentToCalendar(activity!!, eventData)
        DebugLog.log("EVENT = $eventUrl")
    }

    /**
     * Sends the appointment id with the reason. The reason is empty when nothing was typed,
     * because the confirm action is never disabled.
     */
    private fun cancelAppointment(appointmentId: Int, reason: String) {
        val requestBody = EClinicCancelApppointmentRequest()
        requestBody.appointment_id = appointmentId
        requestBody.comment = reason
        selectDoctorListPresenter?.cancelAppointment(requestBody)
    }

    /**
     * Lists the remote-config payment options in a bottom sheet. The adapter's callback hands back
     * the chosen option with its transaction id and amount, and handlePaymentOption carries on
     * from there. The sheet is stored in a field so it can be dismissed.
     */
    private fun showPaymentOptionsSheet(options: ArrayList<PaymentOptionsJson.PaymentOptions>, productInfo: String, amount: String) {
        val bottomSheetLayout = layoutInflater.inflate(R.layout.bottomsheet_payment_options, null)
        bottomSheetDialog = BottomSheetDialog(activity!!)
        bottomSheetDialog?.setContentView(bottomSheetLayout)

        val rvOptions = bottomSheetLayout.findViewById<RecyclerView>(R.id.rv_payment_options)
        rvOptions.layoutManager = LinearLayoutManager(activity)
        rvOptions.adapter = PaymentOptionsAdapter(context!!, options, productInfo, amount) { item, optionTransactionId, optionAmount ->
            handlePaymentOption(item, optionTransactionId, optionAmount)
        }

        bottomSheetDialog?.show()
    }

    /**
     * Enables or disables the view and swaps its background to match. Both calls in
     * showCancelDialog pass true.
     */
    private fun setButtonEnabled(dialogView: View, isEnabled: Boolean) {
        dialogView.isEnabled = isEnabled
        dialogView.setBackgroundResource(if (isEnabled) R.drawable.bg_verifyotp else R.drawable.btn_inactiveotp)
    }

    /**
     * Asks the presenter for the detail of appointmentId; this does nothing before the presenter
     * exists. It runs on start, after a rating, after payment events and on
     * RefreshAppointmentDetailsEvent.
     */
    private fun loadAppointmentDetails() {
        DebugLog.log(appointmentId)
        selectDoctorListPresenter?.getAppointmentDetail(appointmentId)
    }

    /**
     * Rebuilds a booking request from the loaded detail so PatientMedicalDetailsFragment can edit
     * it with HIT_EDIT_API. The request carries the health issue, the appointment id as text and
     * the report URLs, plus a MyFamily and a slot built from the appointment. It requires the
     * detail to be loaded: appointment_reports, health_issue, patient_info.id, appointment_date
     * and each report_url are read with !!.
     */
    private fun openPatientDetailsEditor() {
        val patientReport = consultationHistoryData?.appointment_reports!!

        // Refills the shared report list in place. For the same response, the contents match what
        // showAppointmentDetail put there.
        patientReportList.clear()
        for (i in patientReport) {
            patientReportList.add(i.report_url!!)
        }
        var appointmentRequest = EClinicBookAnAppointmentRequest()
        appointmentRequest.health_issue = consultationHistoryData?.health_issue!!
        appointmentRequest.appointmentId = appointmentId.toString()
        appointmentRequest.reportList = patientReportList
        val patientInfo = consultationHistoryData?.patient_info
        val patientId = patientInfo?.id!!
        val myFamily = MyFamily(
            gender = patientInfo!!.gender,
            dob = patientInfo.dob,
            last_name = patientInfo.last_name,
            id = patientId,
            first_name = patientInfo.first_name
        )

        // Converts appointment_date between the dd MMM yyyy and yyyy-MM-dd patterns for the slot,
        // which also carries the raw UTC date-time.
        val formattedDate = AppUtils.getFormattedDate(
            consultationHistoryData?.appointment_date!!,
            "dd MMM yyyy",
            "yyyy-MM-dd"
        )
        val appointmentDateTime = consultationHistoryData?.appointment_date_time
        val slot = GetDoctorSlotResponse.Data.Slot.Time.Minute(
            date = formattedDate,
            dateTime = appointmentDateTime
        )
        addFragment(
                PatientMedicalDetailsFragment.newInstance(
                        PatientDetailsOperation.HIT_EDIT_API,
                        appointmentRequest,
                        myFamily,
                        slot,
                        GetDoctorSlotResponse.Data.DrInfo()
                ), "patientMedicalDetails"
        )
    }

    /**
     * With isDelete set, asks for confirmation, then removes the path from the local list and
     * refreshes the adapter; no request is sent from here. Otherwise it opens the URL full screen
     * in FullScreenActivity.
     */
    private fun handleReportClick(path: String, isDelete: Boolean) {
        if (isDelete) {
            AlertDialog.Builder(context)
                    .setMessage("Do you want to delete this prescription?")
                    .setPositiveButton(android.R.string.yes, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            patientReportList.remove(path)
                            reportAdapter.notifyDataSetChanged()
                        }

                    })
                    .setNegativeButton(android.R.string.no, null).show()
        } else {
            val intent = Intent(activity, FullScreenActivity::class.java)
            intent.putExtra("image_url", path)
            startActivity(intent);
        }
    }

    /**
     * Closes the sheet first, then dispatches on the option key. The two dummy keys report a pass
     * or a fail right away, and rave and paystack start their checkout. An unknown key closes the
     * sheet and does nothing else.
     */
    private fun handlePaymentOption(item: PaymentOptionsJson.PaymentOptions, transactionId: String, amount: String) {
        bottomSheetDialog?.dismiss()
        when (item.option) {
            "dummysuccess" -> updatePaymentStatus(transactionId, "Dummy Success", AppUtils.RAVE_PAYMENT_STATUS_PASS)
            "dummyfailed" -> updatePaymentStatus(transactionId, "Dummy Fail", AppUtils.RAVE_PAYMENT_STATUS_FAIL)
            "rave" -> startRavePayment("Online Consultation", amount, transactionId)
            "paystack" -> startPaystackPayment("Online Consultation", amount, transactionId)
        }
    }

    private fun showCancelDialog() {
        // With appointmentDateTime set, the date is reformatted as dd MMM yyyy and the time as
        // hh:mm a. Otherwise the raw appointmentDate and appointmentTime from the last response
        // are used.
        val date = if (appointmentDateTime.isEmpty()) appointmentDate else DateExperienceUtils.reformatUtcDate(appointmentDateTime, "dd MMM yyyy")
        val time = if (appointmentDateTime.isEmpty()) appointmentTime else DateExperienceUtils.reformatUtcDate(appointmentDateTime, "hh:mm a")
        // The two-argument Html.fromHtml exists only from Android N; older versions use the
        // one-argument form. Either way the date and time appear in bold.
        val displayMessage: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                    "You are about to cancel Doctor Appointment for <b>$date</b> at <b>$time </b> for $patientName",
                    Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            Html.fromHtml(
                    "You are about to cancel Doctor Appointment for <b>$date</b> at <b>$time </b> for $patientName"
            )
        }

        val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_doctor_appointment_reason, null)
        val alertDialogBuilder = AppCompatAlertDialog.Builder(context!!)
        alertDialogBuilder.setView(dialogView)
        (dialogView.findViewById(R.id.txtConfirmationDialogTitle) as TextView).text =
                getString(R.string.cancel_appointment_title)

        (dialogView.findViewById(R.id.txtConfirmationDialogContent) as TextView).text = displayMessage
        val cta_name = "CONFIRM"
        (dialogView.findViewById(R.id.txtAction) as TextView).text = cta_name
        (dialogView.findViewById(R.id.etConfirmationDescription) as EditText).setText("State reason for cancelling this appointment:")
        (dialogView.findViewById(R.id.llPlaceHolderSection) as LinearLayout).visibility = View.GONE
        setButtonEnabled((dialogView.findViewById(R.id.txtAction) as TextView), true)

        (dialogView.findViewById(R.id.txtSubtitle) as TextView).text = "Enter reason for cancelling appointment"
        (dialogView.findViewById(R.id.etConfirmationDescription) as EditText).setText(
                cancelReason
        )
        (dialogView.findViewById(R.id.llPlaceHolderSection) as LinearLayout).visibility =
                View.GONE
        setButtonEnabled((dialogView.findViewById(R.id.txtAction) as TextView), true)

        // Not cancelable, so the dialog closes only through the close icon or the confirm action.
        alertDialogBuilder.setCancelable(false)
        val b = alertDialogBuilder.show()
        (dialogView.findViewById(R.id.etConfirmationDescription) as EditText).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                    ) {

                    }

                    override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {

                    }

                    // Keeps cancelReason as the trimmed text, or an empty string once the field is
                    // cleared.
                    override fun afterTextChanged(s: Editable?) {
                        if (s!!.isNotEmpty()) {
                            cancelReason =
                                    (dialogView.findViewById(R.id.etConfirmationDescription) as EditText).text.toString()
                                            .trim()
                        } else {
                            cancelReason = ""
                        }
                    }
                }
        )
        (dialogView.findViewById(R.id.etConfirmationDescription) as EditText).requestFocus()
        // Shows the keyboard for the reason field; both exits hide it again before dismissing.
        toggleKeyboard(dialogView, true)

        (dialogView.findViewById(R.id.imgClose) as ImageView).setOnClickListener {
            toggleKeyboard(dialogView, false)
            b.dismiss()
        }

        (dialogView.findViewById(R.id.txtAction) as TextView).setOnClickListener {
            toggleKeyboard(dialogView, false)
            // Sends the current reason, which may be empty, and closes the dialog before the
            // server replies.
            cancelAppointment(
                    getAppointmentId(), cancelReason
            )
            b.dismiss()
        }

    }

    /**
     * Shows the full health issue text in MedicalConditionsDialog under the popup_data argument.
     * Nothing is shown when the fragment has no fragmentManager.
     */
    private fun showMedicalConditionDialog(previousConsultationDetail: GetAppointmentDetailResponse.Data) {
        val commonInfoDialogModelClass = CommonInfoDialogModelClass()
        commonInfoDialogModelClass.infoTitle = "Medical Condition"
        commonInfoDialogModelClass.infoDescription = previousConsultationDetail.health_issue

        val medicalConditionsDialog = MedicalConditionsDialog()
        val args = Bundle()
        args.putParcelable("popup_data", commonInfoDialogModelClass)
        medicalConditionsDialog.arguments = args
        medicalConditionsDialog.isCancelable = true
        if (fragmentManager != null) {
            medicalConditionsDialog.show(fragmentManager!!, "commonInfoDialog")
        }

    }


    /**
     * Reloads the detail after a rating, so a response that now carries a star no longer opens the
     * rating dialog. It then requests an in-app review a second later.
     */
    override fun onRateAppointmentAlt(message: ResponseWithoutData) {
        // update appointment details
        showMessageDialog(secondDialogType, "Success", message.mobile_msg, null)
        loadAppointmentDetails()
        scheduleRefresh()
    }

    /**
     * Stores the new transaction id and parses the remote-config payment options JSON with Gson.
     * Two or more options open a choice sheet; otherwise the first option runs directly, using the
     * same keys as handlePaymentOption. For example, options rave and paystack open the sheet,
     * while paystack alone goes straight to the web checkout.
     */
    override fun onRetryPaymentSuccess(message: RetryPaymentResponse) {
        super.onRetryPaymentSuccess(message)
        transactionId = message.data.transaction_id!!
        val amount = message.data.doc_charges!!
        val paymentOptionsJson = RemoteConfigManager.paymentOptions
        val gson = Gson()
        val paymentOptions = gson.fromJson(paymentOptionsJson, PaymentOptionsJson::class.java)
        val paymentOptionsList = arrayListOf<PaymentOptionsJson.PaymentOptions>()
        // Copies the parsed options into an ArrayList, the type the sheet adapter takes.
        for (i in 0 until paymentOptions.paymentOptions.count()) {
            paymentOptionsList.add(paymentOptions.paymentOptions[i])
        }

        if (paymentOptionsList.count() > 1) {
            showPaymentOptionsSheet(paymentOptionsList, transactionId, amount)
        } else {
            when (paymentOptionsList[0].option) {
                "dummysuccess" -> updatePaymentStatus(transactionId, "Dummy Success", AppUtils.RAVE_PAYMENT_STATUS_PASS)
                "dummyfailed" -> updatePaymentStatus(transactionId, "Dummy Fail", AppUtils.RAVE_PAYMENT_STATUS_FAIL)
                "rave" -> startRavePayment("Online Consultation", amount, transactionId)
                "paystack" -> startPaystackPayment("Online Consultation", amount, transactionId)
            }
        }
    }

    /**
     * Shows the server message with the neutral animation, then closes the screen through
     * showPaymentResultDialog.
     */
    override fun onUpdatePaymentSuccess(message: UpdatePaymentResponse) {
        DebugLog.log("ERROR = $message")
        showPaymentResultDialog(
                "Payment Failed", CommonDialogData(
                mobile_msg = message.mobile_msg,
                lottie_status = "lottie/order_payment_neutral.json"
        )
        )
    }

    /**
     * Shows success and closes the screen through showPaymentResultDialog.
     */
    override fun onUpdatePaymentResult(message: UpdatePaymentResponse) {
        DebugLog.log("SUCCESS = $message")
        showPaymentResultDialog(
                getString(R.string.success_title), CommonDialogData(
                mobile_msg = message.mobile_msg,
                lottie_status = "lottie/success_tick.json"
        )
        )

        // Adds the calendar event only when the enable_calendar_event preference is on (it
        // defaults to true) and both read and write calendar permissions are granted.
        if (FastSave.getInstance().getBoolean("enable_calendar_event", true)) {
            if (PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.READ_CALENDAR
                ) && PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.WRITE_CALENDAR
                )
            ) {
                addToCalendar()
            }
        }
    }

    /**
     * Always shows the server message, but only status 1 counts as a cancellation.
     */
    override fun onCancelAppointmentSuccess(message: ResponseWithoutData) {
        showMessageDialog(secondDialogType, "Message", message.mobile_msg, null, null)
        // On status 1, posts RefreshAppointmentsEvent so lists reload, pops this screen, and
        // deletes the calendar event that addToCalendar stored under this appointment id.
        if (message.status == 1) {
            /*
            * notify listeners and leave this screen
            */
            NYBus.get().post(RefreshAppointmentsEvent())
            fragmentManager?.popBackStack()

            // remove local event
            val eventData = CalendarEventData()
            eventData.appointmentId = consultationHistoryData?.id.toString()
            DateExperienceUtils.deleteCalendarEvent(
                    context!!,
                    eventData
            )
        }
    }

    /**
     * Unlike onRateAppointmentAlt, it doesn't reload the detail. It shows the message through
     * CommonUtils.showErrorDialog and schedules the review request.
     */
    override fun onRateAppointmentSuccess(message: ResponseWithoutData) {
        CommonUtils.showErrorDialog(
                context!!,
                "Message",
                message.mobile_msg
        )
        scheduleRefresh()
    }


    /**
     * Turns a Rave checkout result into a payment update. On RESULT_SUCCESS the message is parsed
     * as JSON. An outer status with success and an inner data status with successful report a
     * pass; an inner status without successful reports a fail. In both cases the reference comes
     * from tx_ref, then txRef, then falls back to empty. An outer status without success, or any
     * parsing error, reports a fail against the stored transactionId. The error and cancel codes
     * also fail against transactionId.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(message: ModelEventRave) {
        DebugLog.log("NYBus: ModelEventRave: " + message.message)
        if (message.resultCode == RavePayActivity.RESULT_SUCCESS) {
            DebugLog.log("RAVE RESPONSE = ${message.message}")
            try {
                val body = JSONObject(message.message)
                val flwData = body.getString("status")
                // contains is used, so any status text that includes the word matches.
                if (flwData.contains("success")) {
                    val date = JSONObject(body.getString("data"))
                    if (date.getString("status").contains("successful")) {
                        // successful payment
                        val x_ref = if (date.has("tx_ref")) {
                            date.getString("tx_ref")
                        } else if (date.has("txRef")) {
                            date.getString("txRef")
                        } else {
                            ""
                        }

                        updatePaymentStatus(x_ref, date.toString(), AppUtils.RAVE_PAYMENT_STATUS_PASS)
                    } else {
                        // payment failed
                        val x_ref = if (date.has("tx_ref")) {
                            date.getString("tx_ref")
                        } else if (date.has("txRef")) {
                            date.getString("txRef")
                        } else {
                            ""
                        }

                        updatePaymentStatus(x_ref, date.toString(), AppUtils.RAVE_PAYMENT_STATUS_FAIL)
                    }
                } else {
                    // payment failed
                    val date = JSONObject(body.getString("data"))
                    updatePaymentStatus(transactionId, date.toString(), AppUtils.RAVE_PAYMENT_STATUS_FAIL)
                }
            } catch (e: Exception) {
                DebugLog.log(e.toString())
                // Sends the raw reply text so the server still receives what Rave returned.
                updatePaymentStatus(transactionId, message.message!!, AppUtils.RAVE_PAYMENT_STATUS_FAIL)
            }

        } else if (message.resultCode == RavePayActivity.RESULT_ERROR) {
            //That means an error occurred while processing the transaction.
            updatePaymentStatus(transactionId, message.message!!, AppUtils.RAVE_PAYMENT_STATUS_FAIL)
        } else if (message.resultCode == RavePayActivity.RESULT_CANCELLED) {
            //That means the transaction was cancelled by the user
            updatePaymentStatus(
                transactionId,
                if (message.message == null) {
                    "User Cancelled"
                } else {
                    "User Cancelled: " + message.message
                },
                AppUtils.RAVE_PAYMENT_STATUS_FAIL
            )
        }
    }

    /**
     * success shows a success dialog, failure or cancelled shows a failure dialog, and any other
     * value shows nothing. The detail is reloaded in every case. This subscriber gives no
     * threadType, unlike the other two.
     */
    @Subscribe
    fun onEvent(response: TwoStringHolder) {
        if (response.firstValue == "success") {
            showMessageDialog(
                    secondDialogType,
                    "Payment Success",
                    response.secondValue,
                    null
            )
        } else if (response.firstValue == "failure" || response.firstValue == "cancelled") {
            showMessageDialog(
                    firstDialogType,
                    "Payment Failed",
                    response.secondValue,
                    null
            )
        }
        loadAppointmentDetails()
    }

    /**
     * Reloads the detail whenever RefreshAppointmentDetailsEvent is posted on NYBus.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(message: RefreshAppointmentDetailsEvent) {
        loadAppointmentDetails()
    }

    /**
     * Caches the response and redraws the whole screen from it. It runs on every reload, so each
     * section sets both its shown and its hidden state instead of relying on the layout defaults.
     * It also records the date, time and patient name used by the cancel dialog, and fills
     * selectedFamilyData for rescheduling. It needs the adapters and selectedFamilyData that
     * initViews creates.
     */
    override fun showAppointmentDetail(response: GetAppointmentDetailResponse.Data) {
        consultationHistoryData = response
        val actionConsultationChat = findCachedViewById(R.id.actionConsultationChat) as FloatingActionButton?
        actionConsultationChat?.visibility = View.VISIBLE
        val callableFilterLayout = findCachedViewById(R.id.rl_profile) as RelativeLayout?
        callableFilterLayout?.visibility = View.VISIBLE
        val rlData = findCachedViewById(R.id.rlData) as RelativeLayout?
        rlData?.visibility = View.VISIBLE
        val txtDocname = findCachedViewById(R.id.txtDocname) as TextView?
        txtDocname?.text = "Dr. ${response.doctor_name}"
        val txtDocQualification = findCachedViewById(R.id.txtDocQualification) as TextView?
        txtDocQualification?.text = response.doctor_degree

        (findCachedViewById(R.id.txt_symptoms) as TextView?)?.text =
                response.health_issue

        (findCachedViewById(R.id.txt_symptoms) as TextView?)?.post {
            // lineCount is known only after layout, hence the post. Four or more lines reveal the
            // view-more link, so 3 lines hide it and 5 show it.
            val lineCount = (findCachedViewById(R.id.txt_symptoms) as TextView).lineCount

            DebugLog.log("LINE COUNT $lineCount")
            CoroutineScope(Dispatchers.Main).launch {
                if (lineCount >= 4) {
                    (findCachedViewById(R.id.txt_view_more) as TextView?)?.visibility = View.VISIBLE
                } else {
                    (findCachedViewById(R.id.txt_view_more) as TextView?)?.visibility = View.GONE
                }
            }
        }
        (findCachedViewById(R.id.txt_symptoms) as TextView).setOnClickListener {
            // The symptom text and the view-more link log the same event and open the same
            // full-text dialog.
            FirebaseLogHelper.firebaseLogEvent(
                    context!!,
                    "medical_concern_view_more_clicked"
            )
            showMedicalConditionDialog(response)
        }
        (findCachedViewById(R.id.txt_view_more) as TextView).setOnClickListener {
            FirebaseLogHelper.firebaseLogEvent(
                    context!!,
                    "medical_concern_view_more_clicked"
            )
            showMedicalConditionDialog(response)
        }

        // Cleared on every response and refilled only when reports exist. With no reports, the
        // section is hidden and the list stays empty.
        patientReportList.clear()
        if (consultationHistoryData?.appointment_reports.isNullOrEmpty()) {
            (findCachedViewById(R.id.ll_reports) as LinearLayout?)?.visibility = View.GONE
        } else {
            (findCachedViewById(R.id.ll_reports) as LinearLayout?)?.visibility = View.VISIBLE
            consultationHistoryData?.appointment_reports?.let { reports ->
                for (i in reports) {
                    patientReportList.add(i.report_url!!)
                }
            }
            reportAdapter.notifyDataSetChanged()
        }

        // The doctor's note section appears only when overall_consultation_note has text.
        if (response.consultation.overall_consultation_note.isNullOrEmpty()) {
            (findCachedViewById(R.id.ll_doc_note) as LinearLayout?)?.visibility = View.GONE
        } else {
            (findCachedViewById(R.id.ll_doc_note) as LinearLayout?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.txt_doc_note) as TextView?)?.text =
                    "${response.consultation.overall_consultation_note}"
        }

        // Medical details can be edited only while the status is pending, processing or accepted.
        if (response.status == "pending" || response.status == "processing" || response.status == "accepted") {
            (findCachedViewById(R.id.imgEditDetails1) as ImageView?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.imgEditDetails2) as ImageView?)?.visibility = View.VISIBLE
        } else {
            (findCachedViewById(R.id.imgEditDetails1) as ImageView?)?.visibility = View.GONE
            (findCachedViewById(R.id.imgEditDetails2) as ImageView?)?.visibility = View.GONE
        }

        // Maps the status to a label and a color. rescheduled reads Reschedule in progress and
        // pending reads Payment Pending. rejected and every other value are shown with the first
        // letter capitalized, so completed becomes Completed; only rejected uses the danger color.
        when (response.status) {
            "rescheduled" -> {
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.text = "Reschedule in progress"
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, R.color.appointment_status_completed));
            }
            "pending" -> {
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.text = "Payment Pending"
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.setTextColor(ContextCompat.getColor(this.activity!!, R.color.appointment_status_pending));
            }
            "rejected" -> {
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.text =
                        "${response.status.replaceFirstChar { it.titlecase() }}"
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.setTextColor(ContextCompat.getColor(context!!, R.color.orderStatusDangerColor));
            }
            else -> {
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.text =
                        "${response.status?.replaceFirstChar { it.titlecase() }}"
                (findCachedViewById(R.id.txt_appointment_status) as TextView?)?.setTextColor(ContextCompat.getColor(this.activity!!, R.color.appointment_status_completed));
            }
        }

        if (!response.comment.isNullOrEmpty()) {
            (findCachedViewById(R.id.ll_appointment_status_comment) as LinearLayout?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.txt_appointment_status_comment) as TextView?)?.text =
                    "${response.comment}"
        } else {
            (findCachedViewById(R.id.ll_appointment_status_comment) as LinearLayout?)?.visibility = View.GONE

        }

        // These !! require the response to carry a date, a time and a date-time. The date-time may
        // be empty, which selects the separate date and time below.
        appointmentDate = response.appointment_date!!
        appointmentTime = response.time!!
        appointmentDateTime = response.appointment_date_time!!

        // With an empty date-time, the date and time are joined by one space; otherwise the UTC
        // value is reformatted as dd MMM yyyy hh:mm a.
        val date = if (appointmentDateTime.isEmpty()) {
            "$appointmentDate $appointmentTime"
        } else {
            DateExperienceUtils.reformatUtcDate(
                    response.appointment_date_time,
                    "dd MMM yyyy hh:mm a"
            )
        }
        val txt_appointmentDate = findCachedViewById(R.id.txt_appointmentDate) as TextView?
        txt_appointmentDate?.text = date

        // Kept for the cancel dialog. The label adds the age when calculateAge returns non-empty
        // text, followed by the gender with its first letter capitalized.
        patientName = "${response.patient_info.first_name} ${response.patient_info.last_name}"
        // The !! requires a dob in patient_info.
        val age = DateExperienceUtils.calculateAge(response.patient_info.dob!!)
        if (age.isNotEmpty()) {
            (findCachedViewById(R.id.txtpatientname) as TextView).text =
                    "${patientName} (${age} old, ${
                        response.patient_info.gender?.replaceFirstChar {
                            it.titlecase()
                        }
                    })"
        } else {
            (findCachedViewById(R.id.txtpatientname) as TextView).text =
                    "${patientName} (${
                        response.patient_info.gender?.replaceFirstChar {
                            it.titlecase()
                        }
                    })"
        }

        // Each response with prescriptions gets a new adapter and a horizontal layout manager;
        // with none, the section is hidden.
        if (response.consultation.prescriptions.size > 0) {
            (findCachedViewById(R.id.rl_prescription) as RelativeLayout?)?.visibility = View.VISIBLE
            var layoutManager =
                LinearLayoutManager(context!!, LinearLayoutManager.HORIZONTAL, false)
            prescriptionAdapter =
                PrescriptionAdapter(
                    context!!,
                    response.consultation.prescriptions
                )

            (findCachedViewById(R.id.mRecyclerViewPrescriptions) as RecyclerView?)?.layoutManager = layoutManager
            (findCachedViewById(R.id.mRecyclerViewPrescriptions) as RecyclerView?)?.setHasFixedSize(true)
            (findCachedViewById(R.id.mRecyclerViewPrescriptions) as RecyclerView?)?.adapter = prescriptionAdapter
        } else {
            (findCachedViewById(R.id.rl_prescription) as RelativeLayout?)?.visibility = View.GONE
        }

        // Loads the doctor image as a bitmap and shows the placeholder until it arrives.
        val requestBuilder = Glide.with(context!!).load(response.doc_profile_image).asBitmap()
        requestBuilder.placeholder(R.drawable.placeholder_product)
        val imgprofile = findCachedViewById(R.id.imgprofile) as CircleImageView?
        requestBuilder.into(imgprofile)

        (findCachedViewById(R.id.imgprofile) as CircleImageView).setOnClickListener {
            // Opens the image full screen only for a non-empty value other than the literal text
            // null.
            if (!response.doc_profile_image.isNullOrEmpty() && response.doc_profile_image != "null") {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra(
                        "image_url", response.doc_profile_image
                )
                intent.putExtra("image_type", 1)
                startActivity(intent)
            }
        }

        // Replaces the contents of the shared list in place, then notifies its adapter.
        if (response.consultation.medicines.size > 0) {
            (findCachedViewById(R.id.ll_medicine_dosage) as LinearLayout?)?.visibility = View.VISIBLE
            medicineList.clear()
            medicineList.addAll(response.consultation.medicines)
            medicineListAdapter.notifyDataSetChanged()
        } else {
            (findCachedViewById(R.id.ll_medicine_dosage) as LinearLayout?)?.visibility = View.GONE
        }

        if (response.consultation.diagnostics.size > 0) {
            (findCachedViewById(R.id.ll_diagnostic_test) as LinearLayout?)?.visibility = View.VISIBLE
            diagnosticList.clear()
            diagnosticList.addAll(response.consultation.diagnostics)
            diagnosticTestAdapter.notifyDataSetChanged()
        } else {
            (findCachedViewById(R.id.ll_diagnostic_test) as LinearLayout?)?.visibility = View.GONE
        }

        // Chooses the action buttons. pending shows only retry payment, completed shows only book
        // another, and cancelled hides more options. Any other status lets the allow flags decide,
        // and onViewReady later dispatches on the exact label set here.
        if (response.status == "pending") {
            (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.txt_book_another_appointment) as TextView?)?.visibility = View.GONE
            (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.GONE
        } else if (response.status == "completed") {
            (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.GONE
            (findCachedViewById(R.id.txt_book_another_appointment) as TextView?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.GONE
        } else if (response.status == "cancelled") {
            (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.GONE
        } else {
            // Both flags 1 keeps the label from the layout, so a tap opens the combined dialog.
            // Only reschedule sets RESCHEDULE, and only cancel sets CANCEL. Both 0 hides retry
            // payment and leaves the other buttons as they were.
            if (response.allow_cancel == 1 && response.allow_reschedule == 1) {
                (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_book_another_appointment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.VISIBLE
            } else if (response.allow_cancel == 0 && response.allow_reschedule == 1) {
                (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_book_another_appointment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.VISIBLE
                (findCachedViewById(R.id.txt_more_options) as TextView?)?.text = "RESCHEDULE"
            } else if (response.allow_cancel == 1 && response.allow_reschedule == 0) {
                (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_book_another_appointment) as TextView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_more_options) as TextView?)?.visibility = View.VISIBLE
                (findCachedViewById(R.id.txt_more_options) as TextView?)?.text = "CANCEL"
            } else {
                (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.visibility = View.GONE
            }
        }

        // The rating dialog appears on every load of a completed appointment until the response
        // carries a star value.
        if (response.rating.star.isNullOrEmpty()) {
            // show rating popup if not yet rated
            if (response.status == "completed") {
                showRatingDialog()
            }
        }

        (findCachedViewById(R.id.txt_retry_payment) as TextView?)?.setOnClickListener {
            // Asks for a new payment attempt on this appointment. onRetryPaymentSuccess takes a
            // RetryPaymentResponse with the new transaction id and charge.
            val requestBody = RetryPaymentRequest()
            requestBody.appointment_id = "${getAppointmentId()}"
            selectDoctorListPresenter?.retryPayment(requestBody)
        }
        // A list of 2 reads "You had 2 more appointment(s) with this doctor". The banner is hidden
        // when the list is null or empty, or when the argument turned it off. A tap opens
        // PreviousConsultationFragment with the whole cached detail.
        if (response.previous_consultation != null && response.previous_consultation!!.isNotEmpty() && enablePreviousConsultation) {
            (findCachedViewById(R.id.txtPreviousConsultation) as TextView?)?.text =
                "You had ${response.previous_consultation?.size ?: 0} more appointment(s) with this doctor"
            (findCachedViewById(R.id.llPreviousConsultation) as RelativeLayout?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.llPreviousConsultation) as RelativeLayout?)?.setOnClickListener {
                FirebaseLogHelper.firebaseLogEvent(
                    context!!,
                    "show_previous_consultation_clicked"
                )
                addFragment(
                    PreviousConsultationFragment.newInstance(consultationHistoryData!!),
                    "previous_consultation"
                )
            }
        } else {
            (findCachedViewById(R.id.llPreviousConsultation) as RelativeLayout?)?.visibility = View.GONE
        }

        // An empty call type hides the call icon and label. video shows Video Call with the active
        // icon, and voice hides both. Any other value leaves them visible with their layout
        // content.
        if (response.call_type.isNullOrEmpty()) {
            (findCachedViewById(R.id.imgAppointmentVideoCall) as ImageView?)?.visibility = View.GONE
            (findCachedViewById(R.id.txt_appointment_call_status) as TextView?)?.visibility = View.GONE
        } else {
            (findCachedViewById(R.id.imgAppointmentVideoCall) as ImageView?)?.visibility = View.VISIBLE
            (findCachedViewById(R.id.txt_appointment_call_status) as TextView?)?.visibility = View.VISIBLE
            if (response.call_type == "video") {
                (findCachedViewById(R.id.txt_appointment_call_status) as TextView?)?.text = "Video Call"
                (findCachedViewById(R.id.txt_appointment_call_status) as TextView?)?.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                (findCachedViewById(R.id.imgAppointmentVideoCall) as ImageView?)?.setImageResource(R.drawable.ic_icon_video_active)
            } else if (response.call_type == "voice") {
                (findCachedViewById(R.id.imgAppointmentVideoCall) as ImageView?)?.visibility = View.GONE
                (findCachedViewById(R.id.txt_appointment_call_status) as TextView?)?.visibility = View.GONE
            }
        }

        // Copies the patient into the object passed to rescheduling, so it matches the latest
        // response.
        selectedFamilyData.first_name = response.patient_info.first_name
        selectedFamilyData.last_name = response.patient_info.last_name
        selectedFamilyData.id = response.patient_info.id
        // dob is reformatted with the yyyy-MM-dd and dd-MM-yyyy patterns; the !! requires a dob.
        selectedFamilyData.dob = DateExperienceUtils.reformatDate(
                response.patient_info.dob!!,
                "yyyy-MM-dd",
                "dd-MM-yyyy"
        )
        selectedFamilyData.gender = response.patient_info.gender
    }


    /**
     * layout of the screen
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_consultation_history_details
    }

    /**
     * initialize views
     */
    override fun initViews() {

        // initialize the variables
        arrayListOf<GetAppointmentDetailResponse.Data.Consultation.Medicine>()
        // Must be set before any detail response arrives, since showAppointmentDetail writes into
        // this lateinit field.
        selectedFamilyData = MyFamily()
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing, so a missing id loads appointment
            // 0.
            appointmentId = (arguments!!.getInt("id"))
            if (arguments!!.containsKey("enable_previous_consultation")) {
                enablePreviousConsultation =
                    arguments!!.getBoolean("enable_previous_consultation")
            }
        }
        /*
        * reports list
         */
        val rvPdfList = findCachedViewById(R.id.rvReports) as RecyclerView?
        if (rvPdfList != null) {
            rvPdfList.layoutManager = LinearLayoutManager(activity!!, RecyclerView.HORIZONTAL, false)
        }
        // The adapter keeps patientReportList itself, so in-place changes appear after a notify.
        // Taps reach handleReportClick with the path and the delete flag.
        reportAdapter = ReportsAdapter(context!!, patientReportList, false) { path, isDelete ->
            handleReportClick(path, isDelete)
        }
        (findCachedViewById(R.id.rvReports) as RecyclerView?)?.setHasFixedSize(true)
        (findCachedViewById(R.id.rvReports) as RecyclerView).adapter = reportAdapter
        val rv_medicine_list = findCachedViewById(R.id.rv_medicine_list) as RecyclerView?
        if (rv_medicine_list != null) {
            rv_medicine_list.layoutManager = LinearLayoutManager(context!!)
        }
        // Created once over medicineList; each response only swaps that list's contents.
        medicineListAdapter = MedicineAdapter(context!!, medicineList)
        (findCachedViewById(R.id.rv_medicine_list) as RecyclerView?)?.adapter = medicineListAdapter

        val rv_diagnostic_test = findCachedViewById(R.id.rv_diagnostic_test) as RecyclerView?
        if (rv_diagnostic_test != null) {
            rv_diagnostic_test.layoutManager = LinearLayoutManager(context!!)
        }
        // Created once over diagnosticList, under the same in-place rule.
        diagnosticTestAdapter = DiagnosticsAdapter(context!!, diagnosticList)
        (findCachedViewById(R.id.rv_diagnostic_test) as RecyclerView?)?.adapter = diagnosticTestAdapter

    }

    /**
     * this is view created
     */
    override fun onViewReady() {
        super.onViewReady()

        /*
         * top menu
         */
        val imgMenu = findCachedViewById(R.id.imgMenu) as ImageView
        // Back pops this screen and asks the appointment lists to reload, but only when a
        // fragmentManager exists.
        imgMenu.setOnClickListener {

            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
                NYBus.get().post(RefreshAppointmentsEvent())
            }

        }

        val txt_book_another_appointment = findCachedViewById(R.id.txt_book_another_appointment) as TextView
        txt_book_another_appointment.setOnClickListener {
            // Starts a new booking from patient selection and tags the source as
            // consultation_history_details.
            addFragment(
                    SelectPatientFragment.newInstance("consultation_history_details"),
                    "selectPatient"
            )
        }

        val txt_more_options = findCachedViewById(R.id.txt_more_options) as TextView
        txt_more_options.setOnClickListener {
            // Dispatches on the label set by showAppointmentDetail. CANCEL opens the cancel
            // dialog, RESCHEDULE goes straight to slot selection, and any other label opens the
            // combined options dialog.
            if ((findCachedViewById(R.id.txt_more_options) as TextView).text == "CANCEL") {
                showCancelDialog()
            } else if ((findCachedViewById(R.id.txt_more_options) as TextView).text == "RESCHEDULE") {
                addFragment(
                        DoctorSlotsBaseFragment.getInstance(
                                consultationHistoryData?.doctor_id.toString(),
                                selectedFamilyData, consultationHistoryData?.id.toString(),
                                "reschedule"
                        ), "rescheduleDoctorSlots"
                )
            } else {
                showMoreOptionsDialog()
            }
        }

        val connectActionFab = findCachedViewById(R.id.connectActionFab) as FloatingActionButton
        connectActionFab.setOnClickListener {

            // Opens the video call for this appointment. The templated extras turn missing values
            // into the text null, so before the first response they carry that text.
            val intent = Intent(activity, VideoCallingActivity::class.java)
            intent.putExtra("doctorname", consultationHistoryData?.doctor_name)
            intent.putExtra("appoinmentid", "${getAppointmentId()}")
            intent.putExtra("msbuserid", "${consultationHistoryData?.patient_info?.id}")
            intent.putExtra("doctorid", "${consultationHistoryData?.doctor_id}")
            intent.putExtra("doctorprofilepic", consultationHistoryData?.doc_profile_image)
            startActivity(intent)

        }

        // These !! require the layout to contain imgOption and both edit icons; all three open the
        // same editor.
        val imgOption = findCachedViewById(R.id.imgOption) as ImageView?
        imgOption!!.setOnClickListener {
            openPatientDetailsEditor()
        }

        val imgEditDetails1 = findCachedViewById(R.id.imgEditDetails1) as ImageView?
        imgEditDetails1!!.setOnClickListener {
            openPatientDetailsEditor()
        }

        val imgEditDetails2 = findCachedViewById(R.id.imgEditDetails2) as ImageView?
        imgEditDetails2!!.setOnClickListener {
            openPatientDetailsEditor()
        }

        val actionConsultationChat = findCachedViewById(R.id.actionConsultationChat) as FloatingActionButton
        actionConsultationChat.setOnClickListener {

            // start chat activity
            val appointmentIdStr = "${getAppointmentId()}"
            if (appointmentIdStr.isNotEmpty()) {
                // Passes the ids and names to the chat as text; any missing value becomes the text
                // null.
                val intent = Intent(activity, ConsultationChatActivity::class.java)
                intent.putExtra("appointmentid", "${getAppointmentId()}")
                intent.putExtra("msbuserid", "${consultationHistoryData?.patient_info?.id}")
                intent.putExtra("doctorid", "${consultationHistoryData?.doctor_id}")
                intent.putExtra("doctorname", "${consultationHistoryData?.doctor_name}")
                intent.putExtra("first_name", "${consultationHistoryData?.patient_info?.first_name}")
                intent.putExtra(
                        "last_name", "${consultationHistoryData?.patient_info?.last_name}"
                )
                startActivity(intent)
            }

        }

    }

    /*
     * initialize the presenter and load data accordingly
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created and attached before the first load, since loadAppointmentDetails does nothing
        // without a presenter.
        selectDoctorListPresenter = SelectDoctorPresenter()
        selectDoctorListPresenter?.attachView(this)

        /*
        * call APIs
         */
        loadAppointmentDetails()

        /*
        * request calendar permissions if not already provided
         */
        if (FastSave.getInstance().getBoolean("enable_calendar_event", true)) {
            // Returns early when both calendar permissions are granted; otherwise it requests both
            // together. With the enable_calendar_event preference off, no request is made.
            if (PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.READ_CALENDAR
                ) && PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.WRITE_CALENDAR
                )
            ) {
                return
            }
            requestAppPermissions(
                    arrayOf(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    ), 1006
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so a recreated view hierarchy is looked up afresh.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }


    /**
     * Returns the cached view for the id, and on a miss looks it up in the fragment's root view.
     * When there is no root view, it returns null and caches nothing. A lookup that finds nothing
     * stores null, which counts as a miss, so the next call searches again.
     */
    fun findCachedViewById(resId: Int): View? {
        // check view cache and return
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var savedView: View? = viewCache!![resId]
        if (savedView == null) {
            savedView = view
            if (savedView == null) {
                return null
            }
            savedView = savedView.findViewById(resId)
            viewCache!![resId] = savedView
        }
        return savedView
    }


    /**
     * Shows this screen's progress bar as well as whatever the base class does.
     */
    override fun showLoading() {
        super.showLoading()

        val progressbar = findCachedViewById(R.id.progressbar) as ProgressBar?
        progressbar?.visibility = View.VISIBLE

    }

    /**
     * Hides the progress bar again.
     */
    override fun hideLoading() {
        super.hideLoading()

        val progressbar = findCachedViewById(R.id.progressbar) as ProgressBar?
        progressbar?.visibility = View.GONE

    }

    /**
     * Shows any error message in a first-type dialog titled Message.
     */
    override fun onError(message: String) {
        super.onError(message)

        showMessageDialog(firstDialogType, "Message", message, null)

    }

    /**
     * Returns the id taken from the arguments, or 0 when none was given.
     */
    fun getAppointmentId(): Int {
        return appointmentId
    }
}
