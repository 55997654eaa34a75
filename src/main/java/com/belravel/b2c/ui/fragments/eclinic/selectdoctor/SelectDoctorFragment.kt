/*
 * Shows a paged, searchable and sortable list of doctors for one speciality and opens the slot
 * screen for a chosen doctor. Arguments from getInstance supply the speciality, preset search text
 * and search flag; initViews builds the list, endless-scroll listener and sort sheet, and
 * onViewReady wires refresh, search and sort. Every request goes through SelectDoctorPresenter
 * using the shared fields pageNumber, limit, speciality, searchQuery and sortValue, and replies
 * arrive in showDoctorList. A pageNumber of 0 makes a reply replace the list, while higher pages
 * append to it.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectdoctor

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.core.events.BackNavigationEvent
import app.base.fragment.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.requests.eClinic.SelectDoctorListRequest
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.adapter.DoctorAdapter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.adapter.SortOptionAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.EndlessScrollListener
import com.belravel.b2c.utils.FirebaseLogHelper
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_search_doctor.*
import com.mindorks.nybus.NYBus

/**
 * Fragment to select doctor
 */
class SelectDoctorFragment : BaseFragment(), SelectDoctorView {
    private var isSearch: Boolean = false
    private var myFamily: MyFamily? = null
    /**
     * Sent with every request and shown as the title; read from the selectedStatus argument.
     */
    private var speciality = ""
    /**
     * Lowercased, trimmed text of the search box, kept current by the text watcher.
     */
    private var searchQuery = ""
    /**
     * Value of the chosen sort option; empty means unsorted and leaves every option unmarked.
     */
    private var sortValue = ""
    /**
     * Preset search text from the arguments; when non-empty, the first load uses it and fills the
     * box.
     */
    private var searchStr = ""
    /**
     * Page index sent with each request; 0 also tells showDoctorList to replace rather than
     * append.
     */
    private var pageNumber = 0
    private var limit = 20
    /**
     * Total count taken only from page 0 replies; loadMore stops once rowItemsList holds this
     * many.
     */
    private var xTotalCount = 0
    /**
     * Shared with DoctorAdapter by reference and changed in place, so the adapter sees edits after
     * notifyDataSetChanged.
     */
    lateinit var rowItemsList: MutableList<SelectDoctorListingResponse.Data>
    /**
     * Bound to the looper of the thread that constructs the fragment; it delays searchRunnable for
     * debouncing.
     */
    val searchHandler = Handler()
    private var doctorAdapter: DoctorAdapter? = null
    private var selectSortAdapter: SortOptionAdapter? = null
    /**
     * Rebuilt from each reply's extra_data and shared with SortOptionAdapter.
     */
    private lateinit var sortList: MutableList<SelectDoctorListingResponse.ExtraData>
    lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener
    private var dialogSort: BottomSheetDialog? = null
    private var selectDoctorListPresenter: SelectDoctorPresenter<SelectDoctorView>? = null

    companion object Factory {
        fun getInstance(
            from: String,
            selectedStatus: String?,
            searchStr: String,
            data: MyFamily? = null,
            isSearch: Boolean = false
        ): SelectDoctorFragment {
            val fragment = SelectDoctorFragment()
            val args = Bundle()
            // These keys must match the ones initViews reads; selectedStatus must be non-null
            // there, or its !! read throws.
            args.putString("from", from)
            args.putString("selectedStatus", selectedStatus)
            args.putString("searchstr", searchStr)
            args.putBoolean("isSearch", isSearch)
            args.putParcelable("data", data)
            fragment.arguments = args
            return fragment
        }
    }

    // Runs the search once typing has paused
    private val searchRunnable: Runnable = Runnable {
        // An emptied box reloads the unfiltered list. pageNumber 0 makes the result replace the
        // list.
        pageNumber = 0
        loadDoctors(speciality, searchQuery, sortValue)
    }

    /**
     * Reads sortList, so it must run after sortList is initialised; initViews calls it last for
     * that reason.
     */
    private fun setupSortDialog() {
        val bottomSheetDialogView: View = layoutInflater.inflate(R.layout.bottomsheet_sort_doctor, null)
        dialogSort = BottomSheetDialog(activity!!)
        dialogSort?.setContentView(bottomSheetDialogView)
        val recyclerSort = bottomSheetDialogView.findViewById<RecyclerView>(R.id.rv_sort_items)
        recyclerSort.layoutManager = LinearLayoutManager(activity)
        selectSortAdapter = SortOptionAdapter(context!!, sortList){
            selectSortOption(it)
        }
        recyclerSort.adapter = selectSortAdapter
        bottomSheetDialogView.findViewById<TextView>(R.id.txtResetSort)
            .setOnClickListener {
                pageNumber = 0
                // The list stays hidden until showDoctorList makes it visible again.
                rv_select_doctor.visibility = View.GONE
                endlessRecyclerOnScrollListener.resetState(0, true)
                // The sortValue argument is left at its default, so this request goes out unsorted
                // before the field is cleared; the text is the box's trimmed text, without the
                // lowercasing the watcher applies.
                loadDoctors(
                    speciality,
                    edt_search.text.toString().trim()
                )
                dialogSort?.dismiss()
                sortValue = ""
                FirebaseLogHelper.firebaseLogEvent(context!!,"doctor_sorting_reset")
            }
    }

    /**
     * Sends one request built from limit and the current pageNumber, so callers set pageNumber
     * first. Before the presenter exists, nothing is sent.
     */
    private fun loadDoctors(
        speciality: String,
        searchText: String,
        sortValue: String = ""
    ) {
        selectDoctorListPresenter?.selectDoctorList(
            SelectDoctorListRequest(
                limit.toString(),
                pageNumber.toString(),
                speciality,
                searchText, sortValue
            )
        )
    }

    private fun selectSortOption(data: SelectDoctorListingResponse.ExtraData) {
        pageNumber = 0
        rv_select_doctor.visibility = View.GONE
        // The chosen option must carry a value, or this throws.
        sortValue = data.value!!
        endlessRecyclerOnScrollListener.resetState(0, true)
        loadDoctors(speciality, searchQuery, sortValue)
        dialogSort?.dismiss()
    }

    override fun showDoctorSpecialities(list: ArrayList<DoctorSpecialityListResponse.Data>){}

    override fun showDoctorList(doctorData: SelectDoctorListingResponse) {
        val response = doctorData.data!!
        // Page 0 wipes the old rows and records the total; later pages keep them.
        if (pageNumber == 0) {
            rowItemsList.clear()
            xTotalCount = doctorData.xTotalCount
        }
        sortList.clear()
        for (data in doctorData.extra_data!!){
            // Marks only the option equal to a non-empty sortValue, so after a reset no option is
            // marked.
            data.is_selected = sortValue.isNotEmpty() && sortValue == data.value
            sortList.add(data)
        }
        response.forEachIndexed { index, item ->
            if (!rowItemsList.contains(item)) {
                rowItemsList.add(item)
            }
        }
        doctorAdapter?.notifyDataSetChanged()
        if (rowItemsList.size > 0) {
            rl_noresult.visibility = View.GONE
            rv_select_doctor.visibility = View.VISIBLE

        } else {
            rl_noresult.visibility = View.VISIBLE
            rv_select_doctor.visibility = View.GONE
            txt_no_results.text = "NO RESULTS FOUND"
        }
        // A fresh result starts at the top instead of at the old scroll position.
        if (pageNumber == 0) {
            rv_select_doctor?.scrollToPosition(0)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        progressbar.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_doctor
    }

    override fun initViews() {
        // The from argument is read but not kept; the !! still throws if it is missing.
        arguments!!.getString("from")!!
        myFamily = arguments?.getParcelable("data")
        speciality = arguments!!.getString("selectedStatus")!!
        searchStr = arguments!!.getString("searchstr")!!
        isSearch = arguments!!.getBoolean("isSearch")
        DebugLog.log(searchStr + "hii")
        edt_search.isFocusable
        rowItemsList = ArrayList()
        sortList = ArrayList()
        val linearLayout = LinearLayoutManager(activity)
        rv_select_doctor.layoutManager = linearLayout
        doctorAdapter = DoctorAdapter(context!!, rowItemsList, this)
        rv_select_doctor.adapter = doctorAdapter
        txtTitle.text = speciality
        // With limit 20 and xTotalCount 45, pages 0, 1 and 2 yield 20, 40 and 45 rows; at 45 the
        // check fails and no fourth request goes out. The page parameter is ignored in favour of
        // pageNumber.
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(linearLayout) {
            override fun loadMore(page: Int) {
                if (rowItemsList.size < xTotalCount) {
                    pageNumber += 1
                    loadDoctors(speciality, searchQuery, sortValue)
                }
            }
        }
        rv_select_doctor
            .addOnScrollListener(endlessRecyclerOnScrollListener)


        if (isSearch) {
            // The title changes and the keyboard opens only when focus is actually granted.
            if (edt_search.requestFocus()) {
                txtTitle.text = "Select Doctor"
                toggleActivityKeyboard(true)
            }
        }
        setupSortDialog()

    }

    override fun onViewReady() {
        super.onViewReady()
        swipe
            .setOnRefreshListener {
                swipe.isRefreshing = false
                pageNumber = 0
                rv_select_doctor.visibility = View.GONE
                // Clearing fires the watcher's onTextChanged synchronously, so searchQuery is
                // already empty when the load below runs.
                edt_search.text.clear()
                endlessRecyclerOnScrollListener.resetState(0, true)
                loadDoctors(speciality, searchQuery, sortValue)
            }

        imgMenu.setOnClickListener {
            // Pops this screen, then posts BackNavigationEvent on NYBus for any registered
            // listeners.
            fragmentManager?.popBackStack()
            NYBus.get().post(BackNavigationEvent())

        }
        img_sort.setOnClickListener {
            toggleKeyboard(img_sort, false)
            // Refreshes the options so is_selected flags from the latest reply are drawn.
            selectSortAdapter?.notifyDataSetChanged()
            dialogSort?.show()
            FirebaseLogHelper.firebaseLogEvent(context!!,"doctor_sorting_clicked")
        }
        edt_search
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {
                    // Each keystroke cancels the pending search and reschedules it 500 ms ahead,
                    // so only an edit followed by half a second of quiet triggers a load. Setting
                    // searchQuery after posting works because the runnable reads the field when it
                    // fires.
                    endlessRecyclerOnScrollListener.resetState(0, true)
                    searchHandler.removeCallbacks(searchRunnable)
                    searchHandler.postDelayed(searchRunnable, 500L)
                    searchQuery = charSequence.toString().toLowerCase().trim()
                    DebugLog.log(charSequence.toString() + searchQuery)
                }

            })

        edt_search
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The Search key loads page 0 at once, without waiting for the debounce.
                    pageNumber = 0
                    endlessRecyclerOnScrollListener.resetState(0, true)
                    selectDoctorListPresenter?.selectDoctorList(
                        SelectDoctorListRequest(
                            limit.toString(),
                            pageNumber.toString(),
                            speciality,
                            searchQuery, sortValue
                        )
                    )
                }
                // Returning true consumes every editor action, not only Search.
                true
            }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created here, so any loadDoctors call before this point sends nothing.
        selectDoctorListPresenter = SelectDoctorPresenter()
        selectDoctorListPresenter?.attachView(this)
        if (searchStr.isNotEmpty()) {
            txtTitle.text = "Search Doctor"
            edt_search.setText(searchStr)
            // The preset text is used directly because searchQuery has not been filled from it
            // yet.
            loadDoctors(speciality, searchStr, sortValue)
        } else {
            loadDoctors(speciality, searchQuery, sortValue)
        }

    }

    override fun onDestroyView() {
        // Drops a pending debounced search so it cannot fire after the views are gone.
        searchHandler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // getString needs an attached fragment, so errors arriving after detach are not shown.
        if (isAdded) {
            CommonUtils.showErrorDialog(
                context,
                getString(R.string.error_title),
                msg
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so events are received only while the
        // fragment is started.
        NYBus.get().register(this)
        DebugLog.log("NyBus: onStart: register")
    }

    override fun onStop() {
        super.onStop()
        NYBus.get().unregister(this)

    }

    /**
     * Hides the keyboard and adds the slot screen for this doctor, passing its id as text and the
     * family member from the arguments.
     */
    fun openDoctorSlots(data: SelectDoctorListingResponse.Data) {
        DebugLog.log(data.first_name + data.last_name)
        toggleActivityKeyboard(false)
        addFragment(
            DoctorSlotsBaseFragment.getInstance(
                data.id.toString(),
                myFamily,
                ""
            ),
            "doctorSlots"
        )

    }
}
