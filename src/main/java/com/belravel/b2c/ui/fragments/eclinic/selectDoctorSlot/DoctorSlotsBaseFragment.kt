/*
 * Loads a doctor's schedule through SelectDoctorPresenter once the view exists, then fills a
 * doctor header, a date-tabbed ViewPager of slot pages, and a patient line. Slot picks and patient
 * picks arrive as bus events and are kept in selectedTimeSlot and selectedFamilyData. The confirm
 * button uses that state to open a reschedule dialog, open the family picker, or build an
 * EClinicBookAnAppointmentRequest for PatientMedicalDetailsFragment. slotList is shared by
 * reference with the pager adapter, so rewriting its minutes' isSelected flags and notifying the
 * adapter redraws the pages. Views are looked up through a per-instance cache that is cleared when
 * the view is destroyed.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.belravel.b2c.data.network.models.other.eClinic.PatientConsultationDetailsCacheModel
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.PatientDetailsOperation
import com.belravel.b2c.data.network.models.requests.eClinic.RescheduleAppointmentRequest
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistory.ConsultationHistoryFragment
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.mecure.smartbuy.R
import de.hdodenhof.circleimageview.CircleImageView
import app.event.MinuteHolder
import app.event.MyFamilyHolder
import app.base.fragment.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.TimeZone
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave

/**
 * Acts as the presenter's view: showDoctorSlotsRefresh receives a loaded schedule, showDoctorSlots
 * receives an error response, and the reschedule callbacks receive the result of a reschedule
 * request.
 */
class DoctorSlotsBaseFragment : BaseFragment(), SelectDoctorView {

    /**
     * The same list object is passed to SlotsPagerAdapter, so clear and addAll here change what
     * the adapter reports without handing it a new list.
     */
    private var slotList: ArrayList<GetDoctorSlotResponse.Data.Slot> = arrayListOf()

    /**
     * Assigned only in showSlots, and onEvent(MinuteHolder) uses it without a check, so a slot
     * must be loaded before any minute selection event arrives.
     */
    private lateinit var tabsAdapter: SlotsPagerAdapter

    private var presenter: SelectDoctorPresenter<SelectDoctorView>? = null

    /**
     * An empty appointment_id keeps the confirm button on the booking path even when flowFrom is
     * "reschedule".
     */
    private var doctorId = ""
    private var appointment_id = ""
    private var flowFrom = ""
    /**
     * Starts as an empty DrInfo and is replaced by showDoctorInfo; submitBooking reads its id, so
     * booking before a successful load would send the empty object's id.
     */
    private var doctorDetails: GetDoctorSlotResponse.Data.DrInfo = GetDoctorSlotResponse.Data.DrInfo()

    /**
     * Set only by MinuteHolder events; while null, the confirm button just shows a toast.
     */
    private var selectedTimeSlot: GetDoctorSlotResponse.Data.Slot.Time.Minute? = null

    /**
     * Comes from the "family" argument or from a later MyFamilyHolder event; null makes confirm
     * open the family picker first.
     */
    private var selectedFamilyData: MyFamily? = null

    /**
     * Created once in onViewCreated and reused each time the dialog opens, with appointment_id,
     * appointment_date_time and comment overwritten on every use.
     */
    private lateinit var rescheduleAppointmentRequest: RescheduleAppointmentRequest

    override fun onRescheduleSuccess(data: ResponseWithoutData) {
        // After a successful reschedule, opens consultation history with the "dashboard" source.
        addFragment(ConsultationHistoryFragment.newInstance("dashboard"), "consultation_history")
    }

    /**
     * Nothing in this class assigns it, so health_issue is "" unless the cached consultation
     * details replace it.
     */
    private var medicalConcern = ""

    companion object {
        /**
         * The family parcelable is put even when null, so readArguments finds the key and
         * getParcelable leaves selectedFamilyData null.
         */
        fun getInstance(doctorId: String, family: MyFamily? = null, appointmentId: String, flowFrom: String = "normal") =
                DoctorSlotsBaseFragment().apply {
                    arguments = Bundle().apply {
                        putString("doctor_id", doctorId)
                        putParcelable("family", family)
                        putString("appointment_id", appointmentId)
                        putString("flowFrom", flowFrom)
                    }
                }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doctor_slots_base
    }

    /**
     * Keys that are missing keep their defaults; a key that is present with a null string value
     * throws at the non-null assertion.
     */
    private fun readArguments() {
        arguments?.let {
            if (it.containsKey("doctor_id")) {
                doctorId = it.getString("doctor_id")!!
            }
            if (it.containsKey("flowFrom")) {
                flowFrom = it.getString("flowFrom")!!
            }
            if (it.containsKey("appointment_id")) {
                appointment_id = it.getString("appointment_id")!!
            }
            if (it.containsKey("family")) {
                selectedFamilyData = it.getParcelable<MyFamily>("family")
            }
        }
    }


    override fun initViews() {
        readArguments()
        // The back arrow pops this fragment off the fragment back stack when a fragment manager is
        // attached.
        getCachedView<ImageView>(R.id.img_default_back)!!.setOnClickListener {
            if(fragmentManager!=null) {
                fragmentManager?.popBackStack()
                DebugLog.log("popBackStack")
            }
        }

        getCachedView<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Records the visible page so onEvent(MinuteHolder) can return to it after the
                // adapter rebuilds all pages.
                pagerPosition = position
            }
        })

        //Proceed to book an appointment
        getCachedView<TextView>(R.id.btnConfirm)!!.setOnClickListener {
            // The checks run in order: no slot gives a toast, a reschedule with an id opens the
            // reason dialog, no patient opens MyFamilyFragment (whose pick later arrives as
            // MyFamilyHolder and continues to submitBooking), and otherwise booking starts at
            // once.
            if (selectedTimeSlot == null) {
                CommonUtils.showToast(context, "Please select slot to proceed further")
            }
            else if(flowFrom=="reschedule" && appointment_id!="")
                showRescheduleDialog()
            else
                if (selectedFamilyData == null){
                addFragment(MyFamilyFragment.newInstance("doctorSlots"), "familyMember")
            }else{
                    submitBooking()
            }
        }
    }

    /**
     * Requires selectedTimeSlot and selectedFamilyData to be set, with the family member's dob,
     * first_name, last_name and gender all non-null, or the non-null assertions throw.
     */
    private fun submitBooking() {
        val date = selectedTimeSlot?.date
        val appointmentDateTime = selectedTimeSlot?.appointment_date_time
        // When the minute carries appointment_date_time, the displayed time is derived from that
        // UTC value in the 12-hour "hh:mm a" pattern; otherwise the minute's raw time field is
        // used.
        val time = if (appointmentDateTime.isNullOrEmpty())
            selectedTimeSlot?.time
        else
            DateExperienceUtils.reformatUtcDate(appointmentDateTime, "hh:mm a")
        var dob = selectedFamilyData?.dob!!
        // Converts the stored birth date from day-month-year order (dd-MM-yyyy) to the request's
        // year-month-day order (yyyy-MM-dd).
        var dobOriginalFormat = AppUtils.changeDateFormat(dob, "dd-MM-yyyy", "yyyy-MM-dd")
        var timeZone = ""
        // Sends the device's zone id, such as "Europe/London"; if reading it throws, the timezone
        // stays an empty string.
        try {
            timeZone = TimeZone.getDefault().id
        } catch (e: Exception) {

        }
        val bookAnAppointmentRequest = EClinicBookAnAppointmentRequest()
        bookAnAppointmentRequest.apply {
            doctor_id = doctorDetails.id
            // Only non-null slot values overwrite the request's own defaults.
            if (appointmentDateTime != null) appointment_date_time = appointmentDateTime
            if (date != null) appointment_date = date
            if (time != null) appointment_time = time
            patient_id = selectedFamilyData?.id.toString()
            first_name = selectedFamilyData?.first_name!!
            last_name = selectedFamilyData?.last_name!!
            this.dob = dobOriginalFormat
            gender = selectedFamilyData?.gender!!
            health_issue = medicalConcern
            this.timezone = timeZone
        }
        // Patient details cached under "patient_consultation_details", when present, take
        // precedence over medicalConcern and also supply the report list.
        val cacheModel = FastSave.getInstance().getObject("patient_consultation_details", PatientConsultationDetailsCacheModel::class.java)
        cacheModel?.apply {
            bookAnAppointmentRequest.apply {
                health_issue = data.medical_concern
                reportList = data.reports
            }
        }

        // Hands the partly built request, patient, slot and doctor to the medical details screen,
        // which is told to continue to the confirmation page.
        addFragment(PatientMedicalDetailsFragment.newInstance(
                PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE,
                bookAnAppointmentRequest,
                selectedFamilyData!!, selectedTimeSlot!!, doctorDetails,
        ), "patientMedicalDetails")
    }

    private fun showDoctorInfo(response: GetDoctorSlotResponse) {
        //Update Doctors Info
        doctorDetails = response.data.drInfo
        // A photo string of literally "null" is treated like a missing photo, so the initials view
        // is shown instead.
        if (!doctorDetails.photo.isNullOrEmpty() && doctorDetails.photo != "null") {
            getCachedView<TextView>(R.id.txtProfileInitial)?.visibility = View.GONE
            getCachedView<CircleImageView>(R.id.imgDoctorProfile)?.visibility = View.VISIBLE
            Glide.with(context!!)
                    .load(doctorDetails.photo).placeholder(R.drawable.icon_img_pladeholder).into(getCachedView<CircleImageView>(R.id.imgDoctorProfile)!!)
            // Tapping the photo opens FullScreenActivity with the photo URL and an image_type of
            // 1.
            getCachedView<CircleImageView>(R.id.imgDoctorProfile)!!.setOnClickListener {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", doctorDetails.photo)
                intent.putExtra("image_type", 1)
                startActivity(intent)
            }
        } else {
            getCachedView<TextView>(R.id.txtProfileInitial)?.visibility = View.VISIBLE
            getCachedView<CircleImageView>(R.id.imgDoctorProfile)?.visibility = View.GONE
            // The initials come from the full name, and an empty string is used when the name is
            // null.
            getCachedView<TextView>(R.id.txtProfileInitial)?.text = DateExperienceUtils.getInitials(doctorDetails.full_name.orEmpty())
        }
        if (!doctorDetails.full_name.isNullOrEmpty()) {
            getCachedView<TextView>(R.id.txtName)?.text = "Dr. " + doctorDetails.full_name!!.trim()
        } else {
            getCachedView<TextView>(R.id.txtName)?.visibility = View.GONE
        }
        if (!doctorDetails.degree.isNullOrEmpty()) {
            getCachedView<TextView>(R.id.txtDegree)?.text = doctorDetails.degree!!.trim()
        } else {
            getCachedView<TextView>(R.id.txtDegree)?.visibility = View.GONE
        }

        // The video call row is shown only when video_call_availability equals 1; any other value
        // hides it.
        if (doctorDetails.video_call_availability==1) {
            getCachedView<LinearLayout>(R.id.llAppointmentVideoCall)!!.visibility = View.VISIBLE
        } else {
            getCachedView<LinearLayout>(R.id.llAppointmentVideoCall)!!.visibility = View.GONE
        }

        val experience = doctorDetails.experience

        val speciality = doctorDetails.speciality
        val fromDate = doctorDetails.start_date
        // Builds text such as "Cardiologist with <formatted experience> of experience" from
        // start_date, which must be non-null; formatting uses the date pattern in
        // AppUtils.DATEFORMAT.
        val des = speciality + " with " + DateExperienceUtils.formatExperience(fromDate!!, AppUtils.DATEFORMAT) + " of experience"
        getCachedView<TextView>(R.id.txtExperience)?.text = des
    }

    private fun showSlots(response: GetDoctorSlotResponse) {

        // Clearing first makes a repeated load replace the list instead of appending to it.
        slotList.clear()
        // Copy each slot's date and day time onto its minutes
        response.data.slots.map {
            val date = it.date
            it.time.map { time ->
                val dateTime = time.dayTime
                // Each minute gets its slot's date and its time group's dayTime, so
                // onEvent(MinuteHolder) can match a selected minute across all pages.
                time.minute.forEach { minute ->
                    minute.date = date
                    minute.dateTime = dateTime
                }
            }
        }

        slotList.addAll(response.data.slots)

        // No slots, or is_available equal to 0, hides the booking bar and shows the not-available
        // message; the tabs are still built either way.
        if(slotList.size == 0 || response.data.drInfo.is_available == 0){
            val msg = "Dr. " + response.data.drInfo.full_name?.trim() + " is currently not available for Online Consultation."
            getCachedView<RelativeLayout>(R.id.rlBottomSection)?.visibility = View.GONE
            getCachedView<RelativeLayout>(R.id.rlDocNotAvailable)?.visibility = View.VISIBLE
            getCachedView<TextView>(R.id.txtDocNotAvailable)?.text = msg
        }
        else {
            getCachedView<RelativeLayout>(R.id.rlBottomSection)?.visibility = View.VISIBLE
            getCachedView<RelativeLayout>(R.id.rlDocNotAvailable)?.visibility = View.GONE
        }

        getCachedView<HorizontalScrollView>(R.id.tabLayout)?.visibility = View.VISIBLE

        // A new adapter is made on every load, so earlier pages are discarded and pages are
        // rebuilt from slotList.
        tabsAdapter = SlotsPagerAdapter(childFragmentManager, slotList)
        getCachedView<ViewPager>(R.id.viewPager)?.adapter = tabsAdapter

        // Tab titles come from SlotsPagerAdapter.getPageTitle.
        getCachedView<TabLayout>(R.id.tabLayout)?.setupWithViewPager(getCachedView<ViewPager>(R.id.viewPager))
    }

    private fun showPatientDetails() {
        // With no patient, the line becomes a tappable prompt that opens the family picker.
        if (selectedFamilyData == null) {
            getCachedView<TextView>(R.id.txtPatientDetails)?.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
            getCachedView<TextView>(R.id.txtPatientDetails)?.text = "Please Select Patient"
            getCachedView<TextView>(R.id.txtPatientDetails)?.setOnClickListener {
                addFragment(MyFamilyFragment.newInstance("doctorSlots"), "familyMember")
            }
        } else {
            getCachedView<TextView>(R.id.txtPatientDetails)?.setTextColor(ContextCompat.getColor(context!!, R.color.colorSelectedPatient))
            val name = selectedFamilyData?.first_name?.trim() + " " + selectedFamilyData?.last_name?.trim()
            val gender = selectedFamilyData?.gender?.capitalize()
            // The age text is built from the dd-MM-yyyy birth date; when it comes back empty, only
            // name and gender are shown.
            val age = DateExperienceUtils.calculateAge(selectedFamilyData?.dob!!, "dd-MM-yyyy")
            if (age.isNotEmpty()) {
                getCachedView<TextView>(R.id.txtPatientDetails)?.text = "$name ($age old, $gender)"
            } else {
                getCachedView<TextView>(R.id.txtPatientDetails)?.text = "$name ($gender)"
            }
        }
    }

    private var pagerPosition = 0

    /**
     * Each page is a DoctorSlotsFragment built from its index and its Slot; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
     */
    inner class SlotsPagerAdapter(fm: FragmentManager, private val slots: ArrayList<GetDoctorSlotResponse.Data.Slot>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(i: Int): Fragment {
            return DoctorSlotsFragment.getInstance(i, slots[i])
        }

        override fun getCount(): Int {
            return slots.size
        }

        //After notifyDataSetChange
        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so pages are
            // rebuilt from the updated isSelected flags.
            return PagerAdapter.POSITION_NONE
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The slot date must be non-null; the tab shows it in the "dd MMM" pattern, giving the
            // day and the short month name.
            return DateExperienceUtils.reformatDate(slots[position].date!!, "yyyy-MM-dd", "dd MMM")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request object and presenter are made before the load, so both exist before any
        // presenter callback or confirm tap can use them.
        rescheduleAppointmentRequest = RescheduleAppointmentRequest()
        presenter = SelectDoctorPresenter()
        presenter?.attachView(this)
        // Uses whatever doctorId holds at this point; the answer comes back through
        // showDoctorSlotsRefresh or showDoctorSlots.
        presenter?.getDoctorSlots(doctorId)
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * The AlertDialog returned by show() is kept so the close, cancel and reschedule buttons can
     * dismiss it.
     */
    private fun showRescheduleDialog() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_eclinic_reschedule_reason, null)
        val dialog = AlertDialog.Builder(context)
        dialog.setView(dialogView)
        val number = dialog.show()

        var reason = ""
        rescheduleAppointmentRequest.appointment_id = appointment_id
        dialogView.findViewById<EditText>(R.id.edt_reschedule_appointment_reason).let {
            // Each non-empty edit stores the trimmed text in reason, which the reschedule button
            // later reads; clearing the field shows a message dialog.
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.isEmpty()) {
                        showMessageDialog(firstDialogType, "Message", "Please enter valid reason for rescheduling your appointment", null)
                    } else {
                        reason = s.toString().trim()
                        DebugLog.log("reschedule_reason $rescheduleAppointmentRequest.comment")
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
        }

        // selectedTimeSlot is non-null here because the confirm button only opens this dialog
        // after that check; a missing appointment_date_time is sent as "".
        rescheduleAppointmentRequest.appointment_date_time = selectedTimeSlot!!.appointment_date_time ?: ""
        DebugLog.log("selectedTimeSlot $selectedTimeSlot!!.dateTime")
        dialogView.findViewById<ImageView>(R.id.img_close).let {
            it.setOnClickListener(DismissDialogClickListener(number))
        }
        dialogView.findViewById<TextView>(R.id.txt_cancel_appointment).let {
            it.setOnClickListener(CancelDialogClickListener(number))
        }

        dialogView.findViewById<TextView>(R.id.txt_reschedule_appointment).let {
            // Submits only when reason is non-empty, and dismisses the dialog after handing the
            // request to the presenter.
            it.setOnClickListener {
                rescheduleAppointmentRequest.comment = reason
                if (reason.isNotEmpty()) {
                    submitAppointmentAction(rescheduleAppointmentRequest)
                    number.dismiss()
                }
                else {
                    Toast.makeText(context!!,"Please enter valid reason to reschedule this appointment",Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Closes the dialog it was given; used by the close icon.
     */
    private class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Closes the dialog it was given; used by the cancel text.
     */
    private class CancelDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Dispatches on the request's runtime type; only RescheduleAppointmentRequest reaches the
     * presenter, and any other type is ignored.
     */
    private fun submitAppointmentAction(request: Any) {
        when (request) {
            is RescheduleAppointmentRequest -> presenter?.rescheduleAppointment(request)
        }
    }

    /**
     * Marks as selected exactly the minutes whose date, dateTime and appointment_date_time all
     * equal the picked minute's, and clears the flag on all other minutes, across every page.
     */
    @Subscribe
    fun onEvent(event: MinuteHolder) {
        selectedTimeSlot = event.minute
        val slotDate = selectedTimeSlot?.date
        val slotTime = selectedTimeSlot?.dateTime
        var slotTimeNew = selectedTimeSlot?.appointment_date_time
        val updatedSlots = ArrayList<GetDoctorSlotResponse.Data.Slot>()
        // The copy holds the same Slot objects as slotList, so the flags change in place and the
        // clear/addAll below only reorders nothing.
        updatedSlots.addAll(slotList)
        updatedSlots.map {
            it.time.map { time ->
                time.minute.forEach { minute ->
                    //If Same Date and also time
                    minute.isSelected = (minute.date == slotDate && minute.dateTime == slotTime
                            && minute.appointment_date_time == slotTimeNew)
                }
            }
        }
        slotList.clear()
        slotList.addAll(updatedSlots)
        // Together with getItemPosition, this recreates every page so the new selection is drawn.
        tabsAdapter.notifyDataSetChanged()
        DebugLog.log("SELECTED ITEM LIST  = $slotList")
        // Returns to the page the user was on, since recreating the pages may change the current
        // item.
        getCachedView<ViewPager>(R.id.viewPager)!!.currentItem = pagerPosition
    }

    /**
     * Stores the picked patient and refreshes the patient line; if a slot is already chosen,
     * booking continues after a 200 ms delay on the main thread.
     */
    @Subscribe
    fun onEvent(event: MyFamilyHolder) {
        selectedFamilyData = event.myFamily
        showPatientDetails()
        if (selectedTimeSlot != null) {
            CoroutineScope(Dispatchers.Main).launch {
                delay(200)
                submitBooking()
            }
        }
        // After a patient is chosen, the patient line no longer opens the picker.
        getCachedView<TextView>(R.id.txtPatientDetails)?.isClickable = false
        getCachedView<TextView>(R.id.txtPatientDetails)?.setOnClickListener(null)
    }

    /**
     * Drops every cached view so later lookups search the current view hierarchy again.
     */
    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Success path: doctor header, slot tabs and patient line are drawn in that order from one
     * response.
     */
    override fun showDoctorSlotsRefresh(response: GetDoctorSlotResponse) {
        DebugLog.log("SUCCESS - $response")
        showDoctorInfo(response)
        showSlots(response)
        showPatientDetails()
    }

    /**
     * Error path: shows the server's mobile_msg and hides the booking bar, but only while the
     * fragment is attached.
     */
    override fun showDoctorSlots(response: GetDoctorSlotResponse) {
        DebugLog.log("ERROR - ${response.mobile_msg}")
        if (isAdded) {
            CommonUtils.showAlertDialog(activity, getString(R.string.error_title), response.mobile_msg)
            getCachedView<RelativeLayout>(R.id.rlBottomSection)?.visibility = View.GONE
        }
    }

    override fun onRescheduleAlt(data: ResponseWithoutData) {
        // A reschedule the server did not accept shows its err value in a message dialog.
        CommonUtils.showAlertDialog(context, "Message", data.err.toString())
    }

    override fun hideLoading() {
        super.hideLoading()
        getCachedView<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }


    override fun showLoading() {
        super.showLoading()
        getCachedView<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }


    /**
     * Maps view ids to found views; created on first lookup and cleared in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null

    @Suppress("CONFLICTING_OVERLOADS") // BaseFragment's getCachedView(Int) is the plain one; this one casts
    open fun <T : View?> getCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache!![id] = view
        }
        return view as T?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps a later view hierarchy from being given views from the destroyed
        // one.
        clearFindViewByIdCache()
    }
}
