/*
 * Lets the user pick a date and then a time slot for a diagnostic order, and saves the choice into
 * the order stored under "diagnostic_details". onActivityCreated creates the SlotsPresenter,
 * attaches the adapters built in initViews to the two lists, and calls loadSlots. The presenter's
 * showSlotList fills the date list. DateAdapter then posts a SlotHolder on NYBus, and its handler
 * here fills the time list. A tap on an open slot in TimeSlotAdapter posts a SlotTimeHolder, whose
 * handler writes the booking fields and opens the summary screen. Both adapters hold this
 * fragment's lists, so the fragment updates them in place.
 */
package com.belravel.b2c.ui.fragments.scheduleAppointment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotTimeItem
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.ui.fragments.diagnostic.DiagnosticSummaryFragment
import com.belravel.b2c.ui.fragments.scheduleAppointment.adapter.DateAdapter
import com.belravel.b2c.ui.fragments.scheduleAppointment.adapter.TimeSlotAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.appizona.yehiahd.fastsave.FastSave
import com.google.gson.JsonObject
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe

import app.event.SlotHolder
import app.event.SlotTimeHolder
import app.base.fragment.BaseFragment
import app.ui.bookslot.SlotsPresenter
import app.ui.bookslot.SlotsView

import kotlinx.android.synthetic.main.fragment_schedule_appointment.*
import retrofit2.Response

class ScheduleAppointmentFragment : BaseFragment(), SlotsView {

    /**
     * The same instance is passed to TimeSlotAdapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val timeSlotList: ArrayList<SlotTimeItem> = ArrayList()
    /**
     * Shared with DateAdapter the same way; refilled only by showSlotList.
     */
    private val dateList: ArrayList<SlotsListItem> = ArrayList()
    private var dateAdapter: DateAdapter? = null
    private var timeSlotAdapter: TimeSlotAdapter? = null
    /**
     * Set by the SlotHolder handler and read with !! by the SlotTimeHolder handler, so a time pick
     * needs a date event first. DateAdapter posts one for the first date while nothing is tapped.
     */
    private var selectedDate: SlotsListItem? = null
    private var selectedSlot: SlotTimeItem? = null
    private var presenter: SlotsPresenter<SlotsView>? = null

    companion object {
        /**
         * The address goes into the arguments under "address", where loadSlots reads its zone id.
         */
        fun newInstance(address: AddressListingResponse.Address?): ScheduleAppointmentFragment {
            val fragment = ScheduleAppointmentFragment()
            val bundle = Bundle()
            bundle.putParcelable("address", address)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun loadSlots() {
        val address = arguments?.getParcelable<AddressListingResponse.Address>("address")
        // Reads the order saved earlier under this key; the same key is rewritten once a time slot
        // is picked.
        val sd =
            FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
        // 1 when at least one test of the order requires fasting
        var isFasting = 0

        // orEmpty makes a missing centre or test list count as no fasting. With flags 0, 1, 0 the
        // loop sets 1 on the second test and stops.
        for (item in sd.centerData?.test_list.orEmpty()) {
            DebugLog.log("Test - " + item.id + " " + item.is_fasting_required)
            if (item.is_fasting_required == 1) {
                isFasting = 1
                break
            }
        }

        arguments?.let {
            // The request runs only when arguments exist and the presenter is set. The zone id is
            // sent as a string together with the fasting flag.
            presenter?.loadSlots(address!!.zone.id.toString(), isFasting)
        }
    }

    private fun setupAdapters() {
        // Needs an attached context; the adapters keep references to the field lists rather than
        // copies.
        dateAdapter = DateAdapter(context!!, dateList)
        timeSlotAdapter = TimeSlotAdapter(context!!, timeSlotList)
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_appointment
    }

    override fun initViews() {
        txt_default_title.text = getString(R.string.schedule_appointment_page_title)
        setupAdapters()
    }

    override fun onViewReady() {
        super.onViewReady()

        img_default_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    override fun showSlotList(list: ArrayList<SlotsListItem>) {
        // A result can come back after the view is gone; returning early keeps the synthetic view
        // lookups below from running without a view.
        if (view == null) return
        // The date and time sections show only once slot data has arrived.
        rl_appointment_date_section.visibility = View.VISIBLE
        txt_appointment_date_title.visibility = View.VISIBLE
        rl_appointment_time_slot_section.visibility = View.VISIBLE
        txt_appointment_time_title.visibility = View.VISIBLE
        dateList.clear()
        dateList.addAll(list)
        dateAdapter?.notifyDataSetChanged()
    }

    override fun showSlotsResponse(response: Response<JsonObject>) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created and attached before loadSlots, which calls it through the
        // nullable field.
        presenter = SlotsPresenter()
        presenter!!.attachView(this)
        val linearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_appointment_date.layoutManager = linearLayoutManager
        // dateAdapter must already exist from initViews, or the list gets no adapter.
        rv_appointment_date.adapter = dateAdapter

        val linearLayoutManagerV =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_appointment_time_slot.addItemDecoration(
            DividerItemDecoration(
                rv_appointment_time_slot.context,
                linearLayoutManagerV.orientation
            )
        )
        rv_appointment_time_slot.layoutManager = linearLayoutManagerV
        rv_appointment_time_slot.adapter = timeSlotAdapter
        loadSlots()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Besides showing the message, the screen is popped off the back stack, so a failed slot load
     * returns the user to the previous screen.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        CommonUtils.showToast(context, msg)
        fragmentManager?.popBackStack()
    }

    /**
     * Replaces the time list with the slots of the chosen date; the date's slots list must be
     * non-null.
     */
    @Subscribe
    fun onEvent(event: SlotHolder) {
        selectedDate = event.slot
        timeSlotList.clear()
        timeSlotList.addAll(event.slot.slots!!)
        timeSlotAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onEvent(event: SlotTimeHolder) {
        selectedSlot = event.slotTime

        // Turns the server date from the format named by CommonUtils.isoDateFormat into
        // day-month-year form for the stored order.
        var d = CommonUtils.convertDateFormat(
            selectedDate!!.date,
            CommonUtils.isoDateFormat,
            "dd-MM-yyyy"
        )

        // The order is read fresh, changed in two fields and saved back under the same key, so
        // later readers of that key see the chosen date and slot.
        val sd =
            FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
        sd.booking_date = d
        sd.time_slot = selectedSlot!!.slot

        FastSave.getInstance().saveObject("diagnostic_details", sd)

        addFragment(
            DiagnosticSummaryFragment.newInstance("test"),
            "diagnosticSummary"
        )
    }
}
