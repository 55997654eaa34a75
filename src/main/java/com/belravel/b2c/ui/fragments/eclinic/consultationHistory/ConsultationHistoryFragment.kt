/*
 * Shows a paged list of past consultations and a list of pending appointment requests, both
 * fetched through SelectDoctorPresenter, and lets the user accept, reject or reschedule a request.
 * onActivityCreated attaches the presenter and loads page 0, and the presenter answers through
 * showConsultationHistory, which clears both lists on page 0 and appends history rows on every
 * page. Scrolling to the bottom asks for the next page while fewer rows are held than the total
 * and no load is in flight. Every appointment-action outcome and both bus events reset page to 0
 * and reload, so the lists are rebuilt.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistory

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.fragment.BaseFragment
import app.event.ConsultationHistoryDetailsEvent
import app.event.TwoStringHolder

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.ConsultationHistoryListRequest
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectPatient.SelectPatientFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe
import com.mindorks.nybus.thread.NYThread

import kotlinx.android.synthetic.main.dialog_fragment_accept_reject_reschedule_reason.view.*
import kotlinx.android.synthetic.main.dialog_fragment_eclinic_more_options.view.*
import kotlinx.android.synthetic.main.fragment_consultation_history.*
import com.appizona.yehiahd.fastsave.FastSave

/**
 * Implements SelectDoctorView so that the presenter attached in onActivityCreated delivers list
 * results and appointment-action outcomes to the overrides below. Both adapters are handed this
 * fragment.
 */
class ConsultationHistoryFragment : BaseFragment(), SelectDoctorView {
    private var presenter: SelectDoctorPresenter<SelectDoctorView>? = null
    private var historyLayoutManager: LinearLayoutManager? = null
    private var requestLayoutManager: LinearLayoutManager? = null
    private var historyAdapter: ConsultationHistoryAdapter? = null
    private var requestAdapter: ConsultationHistoryAdapter? = null
    /**
     * Zero-based page index sent with each request. A value of 0 marks a fresh load that clears
     * the held lists and re-reads the total.
     */
    private var page = 0
    /**
     * Set only from a page-0 response and used to stop paging. With a total of 45 and pageSize 20,
     * pages 0, 1 and 2 bring 20, 20 and 5 rows, after which 45 < 45 fails and scrolling loads
     * nothing more.
     */
    private var totalCount = 0
    /**
     * Set in loadHistory and cleared in hideLoading and showConsultationHistory, so scroll events
     * that fire during a load cannot start a second one.
     */
    private var isLoadingHistory = false
    /**
     * Assigned in initViews and written by showConsultationHistory, so initViews must run before
     * any list result arrives.
     */
    private lateinit var selectedFamilyData: MyFamily
    /**
     * initViews replaces this list before handing it to the history adapter, and later code only
     * mutates it. Reassigning it afterwards would leave the adapter showing the old list.
     */
    var historyList = ArrayList<GetAppointmentListResponse.Data>()
        private set
    private var requestList = ArrayList<GetAppointmentListResponse.Data>()
    private var pageSize = 20
    /**
     * One request object is reused for every accept and reject. Each path sets appointment_id,
     * status and comment before submitting, so no value carries over from a previous action.
     */
    private var appointmentActionRequest = AcceptRejectRescheduleAppointmentRequest()

    private fun submitAppointmentAction(request: AcceptRejectRescheduleAppointmentRequest) {
        // The presenter is null until onActivityCreated, so any call made before then is dropped
        // by the safe call.
        presenter?.acceptRejectReschedule(request)
    }

    /**
     * The flag is raised before the request goes out so the scroll listener sees it at once. Page
     * 2 with pageSize 20 builds the request ("20", "2").
     */
    private fun loadHistory() {
        isLoadingHistory = true
        val request = ConsultationHistoryListRequest(
            pageSize.toString(),
            page.toString()
        )
        presenter?.getConsultationHistory(request)

    }

    override fun hideLoading() {
        super.hideLoading()
        // Clearing the flag here as well lets scrolling start the next page once the loader is
        // hidden, even when no list arrives.
        isLoadingHistory = false
        progressbar.visibility = View.GONE
    }

    /**
     * Options dialog for a single request. The cancel entry is relabelled Reject, and the
     * reschedule entry opens the slot picker in "reschedule" mode with the request's user id,
     * patient details and appointment id.
     */
    private fun showMoreOptionsDialog(data: GetAppointmentListResponse.Data) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_fragment_eclinic_more_options, null)
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(view)
        val dialog = alertDialog.show()
        view.txt_cancel_appointment.text = "Reject Appointment"
        view.txt_reschedule_appointment.setOnClickListener {
            // Builds a fresh MyFamily from the chosen request rather than using
            // selectedFamilyData, which holds only the last request's patient.
            val familyData = MyFamily()
            familyData.first_name = data.patient_info.first_name
            familyData.last_name = data.patient_info.last_name
            familyData.id = data.patient_info.id.toInt()
            familyData.dob = data.patient_info.dob
            familyData.gender = data.patient_info.gender
            addFragment(
                DoctorSlotsBaseFragment.getInstance(
                    data.user_id.toString(),
                    familyData,
                    data.id.toString(),
                    "reschedule"
                ), "rescheduleDoctorSlots"
            )
            dialog.dismiss()
        }
        view.img_close.setOnClickListener { dialog.dismiss() }
        // Opens the reason dialog first, then closes this options dialog.
        view.txt_cancel_appointment.setOnClickListener {
            showRejectReasonDialog(data)
            dialog.dismiss()
        }

    }

    /**
     * The reason lives in a local variable that the text watcher keeps up to date, and the submit
     * button reads it at click time.
     */
    private fun showRejectReasonDialog(data: GetAppointmentListResponse.Data) {
        var comment = ""
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_fragment_accept_reject_reschedule_reason,
            null
        )
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setView(view)
        val dialog = alertDialog.show()
        view.txtSubmit.text = "Reject"
        view.etComment.requestFocus()
        view.etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                // Empty text resets the reason and swaps the edit field for the placeholder
                // section, and any text swaps them back.
                if (p0.length == 0) {
                    comment = ""
                    view.etComment.visibility = View.GONE
                    view.llPlaceHolderSectionReason.visibility = View.VISIBLE
                } else {
                    view.llPlaceHolderSectionReason.visibility = View.GONE
                    view.etComment.visibility = View.VISIBLE
                    // Trimming means whitespace-only input such as "   " leaves the reason empty,
                    // so submit shows the toast instead of sending.
                    comment = p0.toString().trim()
                    DebugLog.log("comment:-" + comment)

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
        view.txtSubmit.setOnClickListener {
            // A reject is sent only with a non-empty trimmed reason, with status "rejected". The
            // dialog stays open on the toast path so the user can retry.
            if (comment.isNotEmpty()) {
                appointmentActionRequest.appointment_id = data.id.toString()
                appointmentActionRequest.status = "rejected"
                appointmentActionRequest.comment = comment
                submitAppointmentAction(appointmentActionRequest)
                dialog.dismiss()
            } else {
                // context!! throws if the fragment is detached when the button is tapped.
                CommonUtils.showToast(
                    context!!,
                    "Please enter valid reason cancelling this appointment"
                )
            }

        }
    }


    override fun showLoading() {
        super.showLoading()
        progressbar.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.fragment_consultation_history

    /**
     * Lists are created before their adapters because each adapter keeps the list it was given.
     * The third argument tells the adapters apart: 0 for history and 1 for requests.
     */
    override fun initViews() {
        historyList = ArrayList()
        selectedFamilyData = MyFamily()
        historyLayoutManager = LinearLayoutManager(context)
        rv_consultationHistory.layoutManager = historyLayoutManager
        historyAdapter = ConsultationHistoryAdapter(context!!, historyList, 0, this)
        rv_consultationHistory?.setHasFixedSize(true)
        rv_consultationHistory.adapter = historyAdapter
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v != null) {
                if (v.getChildAt(v.childCount - 1) != null) {
                    // Bottom check. With content 3000 px tall and a 1200 px viewport, the
                    // threshold is 1800, so a downward scroll reaching scrollY 1800 counts as the
                    // end.
                    if (scrollY >= v.getChildAt(v.childCount - 1)
                            .measuredHeight - v.measuredHeight && scrollY > oldScrollY
                    ) {
                        DebugLog.log("Nested scroll called")
                        // The page advances only when rows remain and no load is running, which
                        // keeps page in step with what has been appended.
                        if (historyList.size < totalCount && !isLoadingHistory) {
                            page++
                            loadHistory()
                        }
                    }
                }
            }
        })
        val userData =
            FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        val greetingUserName =
            "Hello, " + (userData.first_name + " " + userData.last_name).capitalize()
        txt_greet_user.text = greetingUserName
        requestList = ArrayList()
        requestLayoutManager = LinearLayoutManager(context)
        rvAppointmentRequest.layoutManager = requestLayoutManager
        requestAdapter = ConsultationHistoryAdapter(context!!, requestList, 1, this)
        rvAppointmentRequest?.setHasFixedSize(true)
        rvAppointmentRequest.adapter = requestAdapter
    }

    override fun onViewReady() {
        super.onViewReady()
        swiperefresh.setOnRefreshListener {
            // The swipe spinner is stopped at once, and the progress bar shown by showLoading
            // indicates the reload instead.
            swiperefresh.isRefreshing = false
            page = 0
            loadHistory()
        }
        imgMenu.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        txt_book_an_appointment.setOnClickListener {
            addFragment(SelectPatientFragment.newInstance("consultation_history"), "selectPatient")
        }
    }

    /**
     * The presenter is created and attached here, then page 0 is requested. It is this point that
     * makes the presenter non-null for every later call.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = SelectDoctorPresenter()
        presenter!!.attachView(this)
        loadHistory()
    }

    companion object FragmentFactory {
        /**
         * Stores the caller tag under the "from" argument key.
         */
        fun newInstance(from: String): ConsultationHistoryFragment {
            val fragment = ConsultationHistoryFragment()
            val args = Bundle()
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any TwoStringHolder event on the bus reloads from page 0 on the main thread, whatever its
     * contents.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: TwoStringHolder) {
        page = 0
        loadHistory()
    }

    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: ConsultationHistoryDetailsEvent) {
        page = 0
        loadHistory()
        DebugLog.log("NYBus: consultationHIstoryDetailsEvent")
    }

    /**
     * Opens the details screen for the appointment, tagged as coming from "consultation_history".
     */
    fun openHistoryDetails(data: GetAppointmentListResponse.Data) {
        DebugLog.log(data.id)
        addFragment(
            ConsultationHistoryDetailsFragment.getInstance(
                "consultation_history",
                data.id
            ),
            "consultation_history_details"
        )
    }

    /**
     * Only the exact string "Accept" takes the confirmation path, which sends status "accepted"
     * with an empty comment after Yes. Any other action opens the options dialog.
     */
    fun onAppointmentAction(data: GetAppointmentListResponse.Data, action: String) {
        if (action == "Accept") {
            AlertDialog.Builder(context!!)
                .setTitle(getString(R.string.confirmation_title))
                .setMessage(getString(R.string.reschedule_appointment_approve_confirmation_message))
                .setPositiveButton(
                    getString(R.string.yes_label)
                ) { _, _ ->
                    appointmentActionRequest.appointment_id = data.id.toString()
                    appointmentActionRequest.status = "accepted"
                    appointmentActionRequest.comment = ""
                    submitAppointmentAction(appointmentActionRequest)

                }
                .setNegativeButton(getString(R.string.no_label), null)
                .show()
        } else {

            showMoreOptionsDialog(data)
        }

    }


    /**
     * Page 0 clears both lists and records the total, and each page then appends its rows. For
     * example, a total of 45 gives 20 rows, then 40, then 45 held.
     */
    override fun showConsultationHistory(response: GetAppointmentListResponse) {
        isLoadingHistory = false
        if (page == 0) {
            requestList.clear()
            historyList.clear()
            totalCount = response.xTotalCount
        }
        for (i in 0 until response.data.size) {
            historyList.add(response.data[i])
        }
        // With no history rows the list header is hidden and the booking section is shown in its
        // place.
        if (historyList.size > 0) {
            rlNormalAppointment.visibility = View.VISIBLE
            txt_consultation_history_header.visibility = View.VISIBLE
            ll_book_appointment_section.visibility = View.GONE
        } else {
            ll_book_appointment_section.visibility = View.VISIBLE
            txt_consultation_history_header.visibility = View.GONE
            rlNormalAppointment.visibility = View.GONE
        }
        // Requests are rebuilt only on page 0, so request entries in later pages' responses are
        // ignored.
        if (page == 0) {
            requestList.clear()
            for (i in 0 until response.request.size) {
                requestList.add(response.request[i])
                // Each pass overwrites the same MyFamily, so after the loop it holds the patient
                // of the last request. The reschedule option in showMoreOptionsDialog builds its
                // own object from the chosen request instead.
                selectedFamilyData.first_name = response.request[i].patient_info.first_name
                selectedFamilyData.last_name = response.request[i].patient_info.last_name
                selectedFamilyData.id = response.request[i].patient_info.id.toInt()
                selectedFamilyData.dob = response.request[i].patient_info.dob
                selectedFamilyData.gender = response.request[i].patient_info.gender
                val patientId = response.request[i].user_id.toString()

            }

        }

        // The request header and list show only when at least one request is held.
        if (requestList.size > 0) {
            txt_reschedule_header.visibility = View.VISIBLE
            rlAppointmentRequest.visibility = View.VISIBLE
        } else {
            txt_reschedule_header.visibility = View.GONE
            rlAppointmentRequest.visibility = View.GONE
        }
        // Both adapters are notified because a page-0 response changes both lists.
        requestAdapter?.notifyDataSetChanged()
        historyAdapter?.notifyDataSetChanged()
    }

    override fun onRescheduleAlt(data: ResponseWithoutData) {
        // The failure path shows the err field with the first dialog type.
        showMessageDialog(firstDialogType, "Message", data.err.toString(), null)
        // This reloads from page 0, so the lists are cleared and rebuilt.
        page = 0
        loadHistory()
    }

    override fun onRescheduleSuccess(data: ResponseWithoutData) {
        showMessageDialog(secondDialogType, "Message", data.msg, null)
        // As with a failure, page is reset here, like the accept and reject handlers below reset
        // to page 0.
        page = 0
        loadHistory()

    }

    override fun onAcceptRescheduleSuccess(data: ResponseWithoutData) {
        // Accept success uses the second dialog type and reject success uses the first, each
        // followed by a page-0 reload.
        showMessageDialog(secondDialogType, "Message", data.msg, null)
        page = 0
        loadHistory()

    }

    override fun onRejectRescheduleSuccess(data: ResponseWithoutData) {
        showMessageDialog(firstDialogType, "Message", data.msg, null)
        page = 0
        loadHistory()

    }
}
