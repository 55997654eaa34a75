/*
 * Shows a searchable, paged list of diagnostic tests, lets the user pick tests into a
 * selected-tests tray, and hands the picks to the diagnostic-center step. Requests go through
 * DiagnosticTestListPresenter, which answers through showTestList, showRecommendedTests and the
 * loading and error callbacks, while bus events from rows, the tray and other screens add, remove,
 * open or submit tests. testList, selectedTests and recommendedTests are the shared state; both
 * adapters are built over them, so each change is followed by a notify call and
 * updateSelectedSection. Paging state lives in the companion, so pageIndex and isPageEnd are
 * shared by every instance, and the order data passes between steps through FastSave under the key
 * diagnostic_details.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestList

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import app.event.DiagnosticTestCarrier
import app.event.DiagnosticTestSelection
import app.shared.common.events.SelectedTestRemovedEvent
import app.shared.common.events.SubmitSelectedTestsEvent
import app.base.fragment.BaseFragment
import app.dialog2.DistinctTestProfileDialog
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.DistinctTestProfileModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.requests.common.PaginationRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCenterListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.RecommendedTestListRequest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.diagnosticTestDetails.DiagnosticTestDetailsFragment
import com.belravel.b2c.ui.fragments.diagnosticTestList.adapter.DiagnosticTestAdapter
import com.belravel.b2c.ui.fragments.diagnosticTestList.adapter.SelectedTestAdapter
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_diagnostic_test_list.*
import java.util.ArrayList

/**
 * Implements DiagnosticTestListView; navigationAction, read from the data argument, picks the
 * mode: 1 preselects the passed test and puts recommended tests on top, 2 filters by the passed
 * test's department, and 0 is the plain list.
 */
class DiagnosticTestListFragment : BaseFragment(), DiagnosticTestListView {

    /**
     * Rows shown by testAdapter: on page 0 any recommended tests first, then each loaded page
     * appended in order.
     */
    private var testList: ArrayList<ModelDiagnosticTest> = arrayListOf()
    /**
     * The user's picks; removals match entries by id and type together, not by object.
     */
    private var selectedTests: ArrayList<ModelDiagnosticTest> = arrayListOf()
    /**
     * Filled by showRecommendedTests and copied into testList only when a page-0 result is shown.
     */
    private var recommendedTests: ArrayList<ModelDiagnosticTest> = arrayListOf()

    /**
     * Created in onActivityCreated; the request helpers skip their call while it is still null.
     */
    private var presenter: DiagnosticTestListPresenter<DiagnosticTestListView>? = null

    private var testAdapter: DiagnosticTestAdapter? = null
    private var selectedAdapter: SelectedTestAdapter? = null

    /**
     * Runs searchRunnable on the looper of the thread that creates the fragment; onDestroyView
     * clears it.
     */
    val handler = Handler()
    /**
     * Stays 0 unless the data argument sets 1 or 2 in initViews.
     */
    private var navigationAction = 0
    private var departmentName = ""
    private var fromSource = ""
    /**
     * Cleared by showTestList once the header's total is reached; while false loadTests sends
     * nothing, and reloadTests sets it back to true.
     */
    private var hasMorePages = true

    /**
     * Sums discounted_rate over the selection, skipping zero rates: rates 100, 0 and 250 give 350
     * and show the amount row, while a total of 0 hides it. Each selected test needs a non-null
     * discounted_rate, since the !! throws otherwise.
     */
    private fun updateEstimatedAmount() {
        var amount = 0f
        for ((idx, k) in selectedTests.withIndex()) {
            if(k.discounted_rate!!.toFloat()!=0f){
                // Both branches give the same sum, because amount starts at 0.
                amount = if(idx==0) k.discounted_rate!!.toFloat() else amount + k.discounted_rate!!.toFloat()
            }
        }

        if(amount!=0f){
            rl_estimated_amount.visibility = View.VISIBLE
            // The float's string form, such as 350.0, is what formatCurrency receives.
            val fmtAmount = CommonUtils.formatCurrency(resources, amount.toString(),true)
            txtAmountPayable.text = fmtAmount
        }else{
            rl_estimated_amount.visibility = View.GONE
        }
    }

    /**
     * Reads the stored order, capitalizes the family member's gender and asks the presenter for
     * recommended tests; a missing gender makes gender!! throw.
     */
    private fun requestRecommendedTests(){
        val orderData = FastSave.getInstance().getObject(
            "diagnostic_details",
            DiagnosticOrderProcessModel::class.java
        )

        if (presenter != null) {
            val gender = orderData.myFamilyData?.gender?.capitalize()

            presenter!!.loadRecommendedTests(RecommendedTestListRequest(gender!!))
        }
    }

    /**
     * Requests page pageIndex with page size 20, using the family member's gender and the trimmed
     * search text, and sets the department only in mode 2.
     */
    private fun loadTests(){
        if(hasMorePages){
            val orderData = FastSave.getInstance().getObject(
                "diagnostic_details",
                DiagnosticOrderProcessModel::class.java
            )

            if (presenter != null) {
                val gender = orderData.myFamilyData?.gender!!
                val searchKeyword = edt_search_test.text.toString().trim()

                presenter!!.loadTestList(
                    DiagnosticTestListRequest(
                        PaginationRequest(20, pageIndex),
                        "",
                        gender,
                        "",
                        searchKeyword
                    ).apply {
                        if (navigationAction == 2) {
                            department = departmentName
                        }
                    }
                )
            }
        }
    }

    /**
     * Restarts paging for a new search: drops any pending delayed run, returns to page 0 and
     * re-enables loading, so showTestList clears testList before adding the new rows.
     */
    private fun reloadTests(){
        handler.removeCallbacks(searchRunnable)

        pageIndex = 0
        hasMorePages = true
        loadTests()
    }

    /**
     * Posted by the text watcher and removed by reloadTests and onDestroyView.
     */
    private val searchRunnable = Runnable { reloadTests() }

    /**
     * Used by the keyboard search key, the search icon and the no-result action: hides the
     * keyboard and reloads at once.
     */
    private fun searchTests(){
        toggleActivityKeyboard(false)
        reloadTests()
    }

    /**
     * Runs when a SubmitSelectedTestsEvent arrives and goes straight to center selection without
     * the profile overlap check done by the submit section's click handler; with nothing selected
     * it does nothing.
     */
    private fun submitSelectedTests(){
        if(selectedTests.size >0){
            edt_search_test.clearFocus()
            toggleActivityKeyboard(false)

            val orderData = FastSave.getInstance().getObject(
                "diagnostic_details",
                DiagnosticOrderProcessModel::class.java
            )

            val submitRequest = arrayListOf<DiagnosticCenterListRequest>()
            // One request entry per selected test, carrying its id, type and home blood collection
            // flag.
            for (k in selectedTests) {
                submitRequest.add(
                    DiagnosticCenterListRequest(
                        k.id,
                        k.type,
                        k.home_blood_collection
                    )
                )
            }

            // Clearing package_details makes the saved order hold tests instead of a package, and
            // it is written back before the next fragment is added so that screen can read it.
            orderData.package_details = null
            orderData.diagnostics_details = selectedTests
            FastSave.getInstance().saveObject("diagnostic_details", orderData)

            addFragment(
                SelectDiagnosticCenterFragment.newInstance("diagnosticTestList", submitRequest),
                "diagnosticCenterList"
            )
        }
    }

    /**
     * Later code changes testList and selectedTests in place and then notifies these adapters
     * instead of rebuilding them. onActivityCreated attaches both adapters, so they must exist
     * before it runs.
     */
    private fun setupAdapters() {
        testAdapter = DiagnosticTestAdapter(context!!, testList, selectedTests)

        selectedAdapter = SelectedTestAdapter(context!!, selectedTests)
    }

    /**
     * Refreshes the cart count, shows the tray only when at least one test is picked, then
     * recomputes the amount; called after every change to selectedTests.
     */
    private fun updateSelectedSection() {
        txt_test_cart_count.text = selectedTests.size.toString()
        if(selectedTests.size>0){
            rl_selected_test_section.visibility = View.VISIBLE
            txt_total_test_selected.text = "${selectedTests.size} test(s) selected"
        }else{
            rl_selected_test_section.visibility = View.GONE
        }

        updateEstimatedAmount()
    }

    // View Implementation Starts
    override fun showTestList(
        data: ArrayList<ModelDiagnosticTest>,
        header: PaginationHeader?
    ) {
        // Page 0 starts a fresh list, so rows from an earlier search are dropped.
        if(pageIndex==0){
            testList.clear()

            //Now set recommended test list
            if(arguments?.containsKey("data")!! && navigationAction==1){
                if(recommendedTests.size>0){
                    // The recommended tests are copied to the top of testList, and the addAll
                    // below appends the page after them.
                    testList.addAll(recommendedTests)
                }
            }
        }

        // An empty later page ends paging without touching the list.
        if(pageIndex>0 && data.isEmpty()){
            isPageEnd = true
        }else{
            isPageEnd = false
            // Later pages start right after the rows already in the list, recommended ones included.
            val index: Int = (if (pageIndex == 0) 0 else testList.size)
            testList.addAll(data)

            testAdapter?.setTests(testList)
            testAdapter?.setSelectedTests(selectedTests)

            testAdapter?.notifyItemRangeChanged(index, data.size)

            // A page shorter than 20 rows is taken as the last one, so the scroll listener stops
            // asking for more.
            if (data.size < 20) {
                isPageEnd = true
            }
        }

        // The no-result view shows when the first page is empty, even if recommended tests were
        // put into testList.
        if(pageIndex==0 && data.isEmpty()){
            rl_test_list_body.visibility = View.GONE
            layout_no_search.visibility = View.VISIBLE
        }else{
            rl_test_list_body.visibility = View.VISIBLE
            layout_no_search.visibility = View.GONE
        }

        header?.let {
            // The loaded page is the last when totalCount is within the rows so far: with
            // totalCount 45, page 2 with 5 rows gives 2 * 20 + 5 = 45, so hasMorePages turns
            // false, while page 1 with 20 rows gives 40 and loading goes on.
            if(it.totalCount<=pageIndex * 20 + data.size){
                hasMorePages = false
            }
        }
    }

    override fun showTestDetails(test: ModelDiagnosticTest) {

    }

    /**
     * Stores the tests for the next page-0 result and hides the separate recommended section; if
     * the first test page was already shown, they appear only after a later reload.
     */
    override fun showRecommendedTests(data: ArrayList<ModelDiagnosticTest>) {
        rl_recommended_test_list_body.visibility = View.GONE

        if(data.size>0){
            recommendedTests.addAll(data)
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

    override fun onError(error: String) {
        super.onError(error.orEmpty())

        // The dialog needs the fragment's context and resources, so it is shown only while the
        // fragment is attached.
        if (isAdded)
            CommonUtils.showErrorDialog(context, getString(R.string.error_title), error)
    }
    // View Implementation Starts Ends

    // Event @Subscribers Starts
    @Subscribe
    fun onEvent(e: DiagnosticTestSelection){
        // Matches are gathered first and removed afterwards, because removing from selectedTests
        // while iterating it would throw ConcurrentModificationException.
        val toBeRemoved = arrayListOf<ModelDiagnosticTest>()

        // A select appends without checking for an existing entry; a deselect removes every
        // selected entry with the same id and type.
        if(e.isSelected()){
            selectedTests.add(e.getDiagnosticTest())
        } else {
            if(selectedTests.size >0){
                for(k in selectedTests){
                    if (k.id == e.getDiagnosticTest().id && k.type == e.getDiagnosticTest().type) {
                        toBeRemoved.add(k)
                    }
                }
            }

            selectedTests.removeAll(toBeRemoved)
        }

        // The tray grid is fully redrawn, then the count, tray visibility and amount follow.
        selectedAdapter?.notifyDataSetChanged()
        updateSelectedSection()
    }

    @Subscribe
    fun onEvent(e: SelectedTestRemovedEvent){
        // Handles removal from the tray: drops every matching selection with the same
        // collect-then-remove pattern, then unchecks the matching row in the main list.
        val toBeRemoved = arrayListOf<ModelDiagnosticTest>()

        if(selectedTests.size >0){
            for(k in selectedTests){
                if (k.id == e.getDiagnosticTest().id && k.type == e.getDiagnosticTest().type) {
                    toBeRemoved.add(k)
                }
            }
        }

        selectedTests.removeAll(toBeRemoved)

        selectedAdapter?.notifyDataSetChanged()

        //Update List View
        val existingPos = testList.indexOfFirst {
            (it.id == e.getDiagnosticTest().id && it.type == e.getDiagnosticTest().type)
        }

        // Only the first row with that id and type is unchecked, and that row is passed as the
        // payload to notifyItemChanged.
        if (existingPos != -1) {
            testList[existingPos].isSelected = false
            testAdapter?.notifyItemChanged(existingPos, testList[existingPos])
        }

        updateSelectedSection()
    }

    @Subscribe
    fun onEvent(e: DiagnosticTestCarrier){
        // Opens the details screen for the tapped test after hiding the keyboard; view!! throws if
        // the event arrives while the fragment has no view.
        toggleKeyboard(view!!, false)
        addFragment(
            DiagnosticTestDetailsFragment.getInstance(e.getDiagnosticTest()),
            "diagnosticTestDetails"
        )
    }

    @Subscribe
    fun onEvent(e: SubmitSelectedTestsEvent){
        submitSelectedTests()
    }
    // Event @Subscribers Ends

    // Lifecycles Starts
    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnostic_test_list
    }

    /**
     * Reads the arguments into the mode fields, builds the adapters and draws the tray; no request
     * is sent here.
     */
    override fun initViews() {
        txt_default_title.text = getString(R.string.diagnostic_test_list_page_title)

        arguments?.also {
            if(it.containsKey("data")){
                // A present data key must hold a ModelDiagnosticTest, since the !! throws
                // otherwise.
                val data: ModelDiagnosticTest = it.getParcelable("data")!!

                navigationAction = data.navigation_action

                // Mode 1 starts with the passed test already selected; mode 2 keeps its department
                // for loadTests and shows its name in the title, heading and search hint.
                if(navigationAction == 1){
                    selectedTests.add(data)
                }else if(navigationAction == 2){
                    departmentName = data.department_name.orEmpty()

                    txt_all_test_title.text = data.name
                    edt_search_test.hint = "Search for ${data.name}"
                    txt_default_title.text = data.name
                }
            }

            if(it.containsKey("from")){
                // Only the value search changes behaviour, in onActivityCreated.
                fromSource = it.getString("from")!!
            }
        }

        toggleActivityKeyboard(false)
        setupAdapters()
        updateSelectedSection()
    }

    override fun onViewReady() {
        super.onViewReady()

        // Back hides the keyboard before popping this fragment.
        img_default_back.setOnClickListener {
            if(fragmentManager!=null) {
                edt_search_test.clearFocus()
                toggleActivityKeyboard(false)
                fragmentManager?.popBackStack()
            }
        }

        // Only the keyboard's search key is consumed; other actions get default handling.
        edt_search_test.setOnEditorActionListener { v, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                searchTests()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        edt_search_test.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each change posts another run 500 ms later without cancelling earlier ones; the
                // first to fire calls reloadTests, which removes the rest, so a burst of typing
                // reloads once, 500 ms after its first keystroke, with the text at that moment.
                handler.postDelayed(searchRunnable, 500)
            }

        })

        img_search_test.setOnClickListener {
            searchTests()
        }

        // Before moving on, submit looks for selected standalone tests that are also inside a
        // selected profile.
        rl_bottom_submit_section.setOnClickListener {
            if(selectedTests.size >0){
                edt_search_test.clearFocus()
                toggleActivityKeyboard(false)

                val testOnly = arrayListOf<ModelDiagnosticTest>()
                val profileOnly = arrayListOf<ModelDiagnosticTest>()

                for(k in selectedTests){
                    // Types other than test and profile fall into neither list, so they never
                    // bring up the dialog but are still sent on direct submit.
                    if(k.type == "test"){
                        testOnly.add(k)
                    } else if(k.type=="profile"){
                        profileOnly.add(k)
                    }
                }

                DebugLog.log("Test - ${testOnly}")
                DebugLog.log("Profile - ${profileOnly}")

                val distinctTestProfileList = arrayListOf<DistinctTestProfileModel>()
                var directSubmit = true

                if(profileOnly.size>0){
                    directSubmit = true

                    // Each profile's test_ids is a comma-separated list compared as strings with
                    // each selected test's id: with test_ids 3,7,9 and selected tests 7 and 12,
                    // the item lists test 7 and directSubmit turns false.
                    for(profile in profileOnly){
                        val testIds = profile.test_ids.orEmpty()
                        if(testIds.isNotEmpty()) {
                            val arrTestIds = testIds.split(",")
                            val item = DistinctTestProfileModel()
                            item.id = profile.id
                            item.name = profile.name
                            item.tests = arrayListOf()

                            //Now get all tests for this test id
                            for(k in testOnly){
                                if(arrTestIds.contains(k.id.toString())){
                                    item.tests.add(k)

                                    directSubmit = false
                                }
                            }

                            // Profiles with no overlapping tests are still added, as long as
                            // test_ids is not empty.
                            distinctTestProfileList.add(item)
                        }
                    }
                }

                DebugLog.log("----- $distinctTestProfileList")

                // With no overlap the same steps as submitSelectedTests run; otherwise the dialog
                // receives every profile item under the data key.
                if(directSubmit){
                    val orderData =
                        FastSave.getInstance().getObject(
                            "diagnostic_details",
                            DiagnosticOrderProcessModel::class.java
                        )

                    val submitRequest = arrayListOf<DiagnosticCenterListRequest>()
                    for (k in selectedTests) {
                        submitRequest.add(
                            DiagnosticCenterListRequest(
                                k.id,
                                k.type,
                                k.home_blood_collection
                            )
                        )
                    }

                    orderData.package_details = null
                    orderData.diagnostics_details = selectedTests
                    FastSave.getInstance().saveObject("diagnostic_details", orderData)

                    addFragment(
                        SelectDiagnosticCenterFragment.newInstance("diagnosticTestList", submitRequest),
                        "diagnosticCenterList"
                    )
                } else {
                    val fragment = DistinctTestProfileDialog()
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("data", distinctTestProfileList)
                    fragment.arguments = bundle
                    fragment.setCancelable(true)
                    if (fragmentManager != null) {
                        fragment.show(fragmentManager!!, "distinctTestProfile")
                    }
                }

            }else{
                CommonUtils.showErrorDialog(context, getString(R.string.notice_title), "Select minimum one test to proceed further")
            }
        }

        // The no-result action reruns the search with the current text.
        txt_no_result_action.setOnClickListener {
            searchTests()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter is made here, so requests attempted before this point are skipped by the
        // null checks.
        presenter = DiagnosticTestListPresenter()
        presenter!!.attachView(this)

        val dividerItemDecoration =
            DividerItemDecoration(rv_tests.context, LinearLayoutManager(context).orientation)

        val layoutManager = LinearLayoutManager(activity)
        rv_tests.addItemDecoration(dividerItemDecoration)
        rv_tests.layoutManager = layoutManager
        rv_tests.setHasFixedSize(true)
        rv_tests.adapter = testAdapter

        // Loads the next page when the scroll reaches the bottom while moving down and isPageEnd
        // is false; with content height 3000 and viewport 1200 it fires at scrollY 1800 or more,
        // and pageIndex grows even if loadTests then sends nothing because hasMorePages is false.
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (v != null) {
                if (v.getChildAt(v.childCount - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight) && scrollY > oldScrollY && !isPageEnd) {
                        pageIndex++
                        loadTests()
                        CommonUtils.showToast(context, "Loading more tests...")
                    }
                }
            }
        })

        // The !! throws when arguments are absent. Recommended tests are requested before the
        // first page, though the two answers may arrive in either order.
        if(arguments?.containsKey("data")!!){
            //Check If this is a recommended list
            if(navigationAction == 1){
                //Load recommended tests and show on top
                requestRecommendedTests()
            }
        }

        // When opened from search, the first load waits for the user's input and the keyboard is
        // raised instead.
        if (fromSource != "search") {
            loadTests()
        } else {
            toggleActivityKeyboard(true)
        }

        // The tray is a four-column grid.
        rv_selected_tests.layoutManager = GridLayoutManager(context, 4)
        rv_selected_tests.setHasFixedSize(true)
        rv_selected_tests.adapter = selectedAdapter
    }

    override fun onDestroyView() {
        // reloadTests reads edt_search_test, so a pending search run is dropped before the view
        // goes away.
        handler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }
    // Lifecycles Ends

    // Static Properties Start
    companion object Factory {
        /**
         * Companion state is shared by every instance, so all instances move the same page
         * counter; getInstance resets it to 0.
         */
        var pageIndex = 0

        /**
         * Written only inside this class; true stops the scroll listener from loading more.
         */
        var isPageEnd = false
            private set

        /**
         * Always sets arguments with from, empty by default, and adds data only when given; the
         * pageIndex set here is the companion's.
         */
        fun getInstance(data: ModelDiagnosticTest? = null, fSource: String = "") =
            DiagnosticTestListFragment().apply {
                pageIndex = 0

                val args = Bundle()
                if(data!=null){
                    args.putParcelable("data", data)
                }
                args.putString("from", fSource)
                arguments = args
            }
    }
    // Static Properties Ends
}
