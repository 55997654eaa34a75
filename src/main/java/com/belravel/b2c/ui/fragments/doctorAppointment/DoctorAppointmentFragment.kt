/*
 * Screen for booking a doctor appointment: it loads date and time slots, or the details of an
 * existing booking, through DoctorAppointmentPresenter and shows whichever section fits. Bus
 * events drive booking in order: DateSlotHolder fills the time-slot list, TimeSlotHolder stores
 * the chosen slot and opens MyFamilyFragment, and MyFamilyHolder opens a confirmation dialog that
 * sends the add request. Presenter callbacks such as showTimeSlotData, showAddFailure and
 * showUpdateResult update the views, and the last two reload the data. The fields hold state
 * shared across these steps: the chosen date and slot, the loaded appointment id and the
 * call-centre number.
 */
package com.belravel.b2c.ui.fragments.doctorAppointment

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.belravel.b2c.data.network.models.other.other.UserConsent
import com.belravel.b2c.data.network.models.requests.appointment.AddDoctorAppointmentRequest
import com.belravel.b2c.data.network.models.requests.appointment.UpdateDoctorAppointmentRequest
import com.belravel.b2c.data.network.models.responses.AddDoctorAppointmentResponse
import com.belravel.b2c.data.network.models.responses.DoctorDateTimeSlotResponse
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.doctorAppointment.adapter.AppointmentDateAdapter
import com.belravel.b2c.ui.fragments.doctorAppointment.adapter.DaySlotAdapter
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R

import app.event.DateSlotHolder
import app.event.MyFamilyHolder
import app.event.TimeSlotHolder
import app.base.fragment.BaseFragment
import app.dialog2.UserConsentDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide

class DoctorAppointmentFragment : BaseFragment(), DoctorAppointmentView {

    /**
     * Set by the TimeSlotHolder event and read later when the confirmation dialog builds the
     * request, so a family member must be picked after a slot is chosen.
     */
    private var selectedTimeSlot: DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot.TimeSlot? = null
    /**
     * Set by the DateSlotHolder event; its date is the ISO-format source for both the dialog text
     * and the request date.
     */
    private var selectedDate: DoctorDateTimeSlotResponse.Data.DateSlot? = null
    /**
     * Filled from booking_data on each load; cancelAppointment sends this value, so it stays empty
     * until showTimeSlotData has run once.
     */
    private var appointmentId = ""
    /**
     * Empty until the first load; callCustomerCare does nothing while it is empty.
     */
    private var customerCareNumber = ""

    private var presenter: DoctorAppointmentPresenter<DoctorAppointmentView>? = null
    private var dateAdapter: AppointmentDateAdapter? = null
    private var timeSlotAdapter: DaySlotAdapter? = null

    /**
     * Backing lists are handed to the adapters by reference and changed in place (clear, addAll,
     * notifyDataSetChanged), so they must never be reassigned or the adapters would keep showing
     * the old list.
     */
    private val dateSlots = ArrayList<DoctorDateTimeSlotResponse.Data.DateSlot>()
    private val timeSlots = ArrayList<DoctorDateTimeSlotResponse.Data.DateSlot.DaySlot>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_appointment
    }

    override fun initViews() {
        val imageRequest = Glide.with(activity).load("http://design.clinicapp.example/b2c/assets/dashboard/icon-need-help.png")
        imageRequest.placeholder(R.drawable.placeholder_product)
        imageRequest.into(requireView().findViewById<ImageView>(R.id.img_emergency_call))

        requireView().findViewById<TextView>(R.id.txt_default_title).text = getString(R.string.doctor_appointment_page_title)

        // Adapters are created here, and onActivityCreated later attaches them to the
        // RecyclerViews.
        setupAdapters()
    }

    private fun setupAdapters() {
        dateAdapter = AppointmentDateAdapter(requireContext(), dateSlots)
        timeSlotAdapter = DaySlotAdapter(requireContext(), timeSlots)
    }

    override fun onViewReady() {
        super.onViewReady()

        with(requireView()) {
            // Three back controls: the default one only pops the back stack, while the other two
            // also remove any fragment tagged "webFragment" first.
            findViewById<ImageView>(R.id.img_default_back).setOnClickListener { fragmentManager?.popBackStack() }
            findViewById<ImageView>(R.id.img_doctor_appointment_back).setOnClickListener {
                closeWebFragment()
            }
            findViewById<TextView>(R.id.txt_doctor_appointment_back).setOnClickListener {
                closeWebFragment()
            }

            // Cancelling needs a Yes in the confirmation dialog; No passes a null listener, so the
            // dialog just closes.
            findViewById<TextView>(R.id.txt_cancel_appointment).setOnClickListener {
                AlertDialog.Builder(context)
                        .setTitle(getString(R.string.confirmation_title))
                        .setMessage(getString(R.string.update_appointment_confirmation_message))
                        .setPositiveButton(getString(R.string.yes_label)) { dialogInterface, i: Int -> cancelAppointment() }
                        .setNegativeButton(getString(R.string.no_label), null)
                        .show()
            }

            // Request code 1001 must match the check in onRequestPermissionsResult, which places
            // the call once the permission is granted.
            findViewById<CardView>(R.id.cv_emergency_call).setOnClickListener {
                if (PermissionHelper.isPermissionGranted(requireContext(), Manifest.permission.CALL_PHONE)) {
                    callCustomerCare()
                } else
                    requestAppPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1001)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter is created and attached before reloadAppointment, because
        // reloadAppointment calls it through a safe call and would silently skip loading while it
        // is null.
        presenter = DoctorAppointmentPresenter()
        presenter!!.attachView(this)

        with(requireView().findViewById<RecyclerView>(R.id.rv_appointment_date)) {
            // Dates scroll horizontally and time slots vertically, each bound to the adapter built
            // in setupAdapters.
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = dateAdapter
        }

        with(requireView().findViewById<RecyclerView>(R.id.rv_appointment_time_slot)) {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = timeSlotAdapter
        }

        reloadAppointment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The isAdded check keeps getString and the dialog from running after the fragment has
        // been detached, because the error can arrive late from the presenter.
        if (this.isAdded)
            CommonUtils.showErrorDialog(context, getString(R.string.error_title), msg)
    }

    private fun closeWebFragment() {
        // Removing the tagged fragment and then popping the back stack closes both the web
        // fragment and this screen in a single tap.
        val fragment: Fragment? = fragmentManager?.findFragmentByTag("webFragment")
        if (fragment != null) {
            val trans: FragmentTransaction? = fragmentManager?.beginTransaction()
            trans?.remove(fragment)
            trans?.commit()
        }
        fragmentManager?.popBackStack()
    }

    @Subscribe
    fun onEvent(event: TimeSlotHolder) {
        // The slot is stored before MyFamilyFragment opens; the later MyFamilyHolder event reads
        // it to build the booking.
        selectedTimeSlot = event.timeSlot
        addFragment(MyFamilyFragment.newInstance("doctorAppointment"), "familyMember")
    }

    @Subscribe
    fun onEvent(event: DateSlotHolder) {
        selectedDate = event.dateSlot
        // Choosing a date swaps the whole time-slot list for that date's slots; slots must be
        // non-null or the !! throws.
        timeSlots.clear()
        timeSlots.addAll(event.dateSlot.slots!!)
        timeSlotAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(event: MyFamilyHolder) {
        // A family member was picked, so the confirmation dialog is shown using the stored date
        // and slot.
        showBookingConfirmation(event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1001) {
            // An empty grantResults array (for example when the request was interrupted) counts as
            // a denial and shows the notice dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callCustomerCare()
            else
                CommonUtils.showErrorDialog(context, getString(R.string.notice_title), getString(R.string.call_phone_permission_deny_message))
        }
    }

    override fun showTimeSlots(response: DoctorDateTimeSlotResponse) {
    }

    override fun showAddSuccess(response: AddDoctorAppointmentResponse) {
    }

    /**
     * On failure the server message is shown and the data reloaded, so the screen reflects the
     * current slot availability.
     */
    override fun showAddFailure(response: AddDoctorAppointmentResponse) {
        CommonUtils.showToast(context, response.mobile_msg)

        reloadAppointment()
    }

    override fun showLoading() {
        super.showLoading()
        // The view can be null once the view is destroyed, so the progress bar is looked up with a
        // safe call.
        val progressBar = view?.findViewById<ProgressBar>(R.id.progressbar)
        if (progressBar != null)
            progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val progressBar = view?.findViewById<ProgressBar>(R.id.progressbar)
        if (progressBar != null)
            progressBar.visibility = View.GONE
    }

    /**
     * After a cancel or update the data is reloaded, and showTimeSlotData then decides which
     * section to show.
     */
    override fun showUpdateResult(data: ResponseWithoutData) {
        CommonUtils.showToast(context, data.mobile_msg)

        reloadAppointment()
    }

    override fun showTimeSlotData(data: DoctorDateTimeSlotResponse.Data) {
        // Every view update sits inside the isAdded check, so a response that arrives after the
        // fragment is detached is ignored.
        if (this.isAdded) {
            customerCareNumber = data.call_center_number!!

            // is_booked == 1 shows the booking-details section; any other value shows the slot
            // picker and may show the consent popup.
            if (data.is_booked == 1) {
                requireView().findViewById<RelativeLayout>(R.id.rl_appointment_section).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_booking_details_section).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.txt_booking_success_description).text = data.booking_message

                val now = Calendar.getInstance()
                val apptDate = Calendar.getInstance()
                val fortmat = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH)

                try {
                    // date and slot are joined as "dd-MM-yyyy hh:mm a"; if parsing fails, apptDate
                    // keeps the current time, so minutes comes out near 0.
                    apptDate.time = fortmat.parse(data.booking_data!!.date + " " + data.booking_data.slot)
                } catch (ex: ParseException) {
                    DebugLog.log(ex.message)
                }

                // Minutes elapsed since the booked slot time
                val di = now.timeInMillis - apptDate.timeInMillis
                // Example: a slot at 10:00 AM seen at 10:20 AM gives 1,200,000 ms, which is 20
                // minutes; a slot still in the future gives a negative value.
                val minutes = di / 1000 / 60
                DebugLog.log("Appointment time difference: $minutes mins")

                // Status is lowercased, so "Retry" and "RETRY" both pick the retry animation; a
                // null status throws at the !!.
                when (data.status!!.toLowerCase()) {
                    "retry" -> {
                        requireView().findViewById<LottieAnimationView>(R.id.lottie_appointment_booked_success).apply {
                            setAnimation("lottie/doctor_appointment_retry.json")
                            playAnimation()
                            loop(true)
                        }
                    }
                    else -> {
                        requireView().findViewById<LottieAnimationView>(R.id.lottie_appointment_booked_success).apply {
                            // More than 15 minutes past the slot (20 in the example) plays the
                            // busy animation; 15 or less, including negative values for future
                            // slots, plays the relax animation.
                            val fileName = if (minutes > 15) "lottie/doctor_busy.json" else "lottie/relax.json"
                            setAnimation(fileName)
                            playAnimation()
                            loop(true)
                        }
                    }
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_appointment_section).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_booking_details_section).visibility = View.GONE

                val preferenceStore = FastSave.getInstance()
                // The flag is read under the same key that showConsentDialog passes to
                // UserConsentDialog, so the popup keeps appearing until that key is set to true.
                val isShowPopup = preferenceStore.getBoolean("is_doctor_appointment_user_popup_shown", false)
                if (!isShowPopup) {
                    showConsentDialog()
                }
            }

            // Load appointment details
            with(data.booking_data!!) {
                appointmentId = this.appointment_id!!
                // Converts the "dd-MM-yyyy" date into "dd-MMM-yyyy" and shows it next to the
                // upper-cased slot text.
                val appointmentDate = CommonUtils.convertDateFormat(this.date, "dd-MM-yyyy", "dd-MMM-yyyy")
                requireView().findViewById<TextView>(R.id.txt_booking_date_time).text = "$appointmentDate, ${this.slot?.toUpperCase()}"
                requireView().findViewById<TextView>(R.id.txt_appointment_id).text = appointmentId
                requireView().findViewById<TextView>(R.id.txt_current_medical_concern).text = this.description
                requireView().findViewById<TextView>(R.id.txt_doctor_name).text = this.doctor_name
                if (!this.doctor_degree.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.txt_doctor_designation).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_doctor_designation).text = "(${this.doctor_degree})"
                } else {
                    requireView().findViewById<TextView>(R.id.txt_doctor_designation).visibility = View.GONE
                }
                val doctorDescription = this.doctor_description
                if (doctorDescription != null) {
                    // Descriptions longer than AppUtils.MAX_CHARACTERS go through
                    // showTruncatedText; when the description is null the TextView keeps its
                    // previous text.
                    if (doctorDescription.length > AppUtils.MAX_CHARACTERS) {
                        AppUtils.showTruncatedText(activity, doctorDescription, requireView().findViewById<TextView>(R.id.txt_doctor_description))
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_doctor_description).text = doctorDescription
                    }
                }

                val photoRequest = Glide.with(context).load(this.doctor_photo)
                photoRequest.placeholder(R.drawable.account_profile_placeholder)
                photoRequest.into(requireView().findViewById<ImageView>(R.id.img_doctor_profile))
            }

            // The date list is refreshed on every load, whether or not a booking exists.
            dateSlots.clear()
            dateSlots.addAll(data.list!!)
            dateAdapter?.notifyDataSetChanged()
        }
    }

    private fun callCustomerCare() {
        if (customerCareNumber.isNotEmpty()) {
            // The call goes through only after the user confirms, using the number saved by the
            // last load.
            AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.make_call_message))
                    .setPositiveButton(getString(R.string.yes_label)) { dialogInterface, i: Int ->
                        CommonUtils.dialNumber(activity, customerCareNumber)
                    }
                    .setNegativeButton(getString(R.string.no_label), null)
                    .show()
        }
    }

    private fun reloadAppointment() {
        // Loading happens only when arguments is non-null; create() always sets an empty Bundle,
        // so instances built through it do load.
        arguments?.let {
            presenter?.loadTimeSlots()
        }
    }

    private fun showBookingConfirmation(event: MyFamilyHolder) {
        val date = selectedDate?.date
        val timeSlot = selectedTimeSlot?.slot
        // Pattern "d" gives the day with no leading zero, for example "3"; that number goes to
        // getDaySuffix and its result is appended, then a space and the "MMM yyyy" part are added.
        var formattedDate = CommonUtils.convertDateFormat(date, CommonUtils.isoDateFormat, "d")
        formattedDate += CommonUtils.getDaySuffix(formattedDate!!.toInt())
        formattedDate += " " + CommonUtils.convertDateFormat(date, CommonUtils.isoDateFormat, "MMM yyyy")
        // The date and slot are wrapped in <b> tags and the text is parsed as HTML below, so they
        // show in bold in the dialog.
        val htmlMessage = "You are about to book Doctor Appointment on <b>$formattedDate</b> at <b>$timeSlot</b> for ${event.myFamily.first_name} ${event.myFamily.last_name}"

        val spannableText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(htmlMessage, 63)
        else Html.fromHtml(htmlMessage)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_doctor_appointment_confirmation, null)
        val alertDialog = AlertDialog.Builder(context)

        alertDialog.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtConfirmationDialogTitle).text = getString(R.string.appointment_confirmation_title)
        dialogView.findViewById<TextView>(R.id.txtConfirmationDialogContent).text = spannableText
        // The confirm button starts disabled; the text watcher enables it as soon as the
        // description has any character.
        dialogView.findViewById<TextView>(R.id.txtAction).setButtonEnabled(false)
        // The dialog cannot be cancelled, so it closes only through the close icon or a successful
        // submit.
        alertDialog.setCancelable(false)
        val dialog = alertDialog.show()

        dialogView.findViewById<EditText>(R.id.etConfirmationDescription).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // When the field is empty the placeholder shows again and the button goes back to
                // disabled.
                if (s?.length == 0) {
                    dialogView.findViewById<LinearLayout>(R.id.llPlaceHolderSection).visibility = View.VISIBLE
                    dialogView.findViewById<TextView>(R.id.txtAction).setButtonEnabled(false)
                } else {
                    dialogView.findViewById<LinearLayout>(R.id.llPlaceHolderSection).visibility = View.GONE
                    dialogView.findViewById<TextView>(R.id.txtAction).setButtonEnabled(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        dialogView.findViewById<EditText>(R.id.etConfirmationDescription).requestFocus()
        // The keyboard opens for the description field and is hidden again on each path that
        // closes the dialog.
        toggleKeyboard(dialogView, true)

        dialogView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            toggleKeyboard(dialogView, false)
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.txtAction).setOnClickListener {
            // The text is trimmed before the check, so whitespace-only input enables the button
            // but is still rejected here and shows the validation label.
            val description = dialogView.findViewById<EditText>(R.id.etConfirmationDescription).text.toString().trim()
            if (description.isNotEmpty()) {
                toggleKeyboard(dialogView, false)

                // The date is converted from ISO format to "yyyy-MM-dd" for the request; timeSlot
                // must be non-null or the !! throws.
                val selectedDate = CommonUtils.convertDateFormat(date, CommonUtils.isoDateFormat, "yyyy-MM-dd")

                val appointmentRequest = AddDoctorAppointmentRequest()
                appointmentRequest.date = selectedDate
                appointmentRequest.time_slot = timeSlot!!
                appointmentRequest.booking_time_slot_id = selectedTimeSlot?.slot_id.toString()
                appointmentRequest.description = description
                appointmentRequest.user_id = event.myFamily.id.toString()
                presenter?.addAppointment(appointmentRequest)
                // The dialog closes right after sending; the outcome comes back through
                // showAddSuccess or showAddFailure.
                dialog.dismiss()
            } else {
                dialogView.findViewById<TextView>(R.id.txtConfirmationDescriptionValidation).visibility = View.VISIBLE
            }
        }
    }

    private fun showConsentDialog() {
        val data = UserConsent()

        data.title = "Message"
        data.description = "This is a telephonic consultation with our panel of doctors. Please do not visit our centre for a physical consultation with the doctor. Our panel of doctors will call you on the selected time slot."
        data.confirmation_message = "Don't show this message again"
        data.button1Text = "Ok"
        // UserConsentDialog receives this key inside the parcel; it is the same key
        // showTimeSlotData reads to decide whether to show the popup.
        data.shared_preference_key = "is_doctor_appointment_user_popup_shown"

        val userConsentDialog = UserConsentDialog()
        val bundle = Bundle()
        bundle.putParcelable("data", data)

        userConsentDialog.arguments = bundle
        // Not cancelable, so the user has to use the dialog's own button to close it.
        userConsentDialog.isCancelable = false
        // The dialog is shown only when a fragmentManager is available; otherwise nothing happens.
        fragmentManager?.let { userConsentDialog.show(it, "userConsentDialog") }
    }

    private fun cancelAppointment() {
        val updateDoctorAppointmentRequest = UpdateDoctorAppointmentRequest()
        // Sends the id kept from the last load; the result comes back through showUpdateResult,
        // which reloads the screen.
        updateDoctorAppointmentRequest.appointment_id = appointmentId
        presenter?.updateAppointment(updateDoctorAppointmentRequest)
    }

    /**
     * Extension used only by the confirmation dialog's action button, keeping its enabled state
     * and background drawable in step.
     */
    fun View.setButtonEnabled(isEnable: Boolean) {
        isEnabled = isEnable
        this.setBackgroundResource(if (isEnable) R.drawable.bg_verifyotp else R.drawable.btn_inactiveotp)
    }

    companion object Factory {
        /**
         * Always sets an empty arguments Bundle, which reloadAppointment needs before it will load
         * anything.
         */
        fun create(): DoctorAppointmentFragment = DoctorAppointmentFragment().apply {
            arguments = Bundle()
        }
    }
}
