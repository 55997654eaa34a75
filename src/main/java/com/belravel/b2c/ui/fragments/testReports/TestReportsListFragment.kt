/*
 * Shows a paged, searchable list of diagnostic test reports for the mobile number of the stored
 * user, and opens a report's details when it is tapped. Pull-to-refresh, keyboard search and
 * scrolling to the end all set pageIndex and paginate and then call loadReports. The presenter
 * returns results through showTestReports. That method clears the list only when pageIndex is 0
 * and otherwise appends. It turns paginate off once the header's totalCount has been loaded, so no
 * further requests are sent until a refresh or a search turns it back on.
 */
package com.belravel.b2c.ui.fragments.testReports

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.other.reports.TestReportsList
import com.belravel.b2c.data.network.models.requests.common.PaginationRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.TestReportListRequest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.diagnosticTest.DiagnosticTestFragment
import com.belravel.b2c.ui.fragments.testReportDetails.TestReportDetailsFragment
import com.belravel.b2c.ui.fragments.testReports.adapter.ReportsAdapter
import com.belravel.b2c.ui.fragments.testReports.adapter.TestReportClickListener
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_test_reports.*

class TestReportsListFragment : BaseFragment(), TestReportsView, TestReportClickListener {

    // Builds the fragment and stores the caller's tag under the "from" argument key.
    companion object ReportsFactory {
        fun newInstance(from: String): TestReportsListFragment {
            val reportsList = TestReportsListFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            reportsList.arguments = bundle
            return reportsList
        }
    }

    private lateinit var testReportsPresenter: TestReportsPresenter<TestReportsView>
    private lateinit var adapter: ReportsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener

    // pageIndex is sent as the request offset, and 0 also tells showTestReports to replace the
    // list instead of appending to it.
    private var pageIndex = 0
    private var pageSize = 20
    // When false, loadReports sends nothing. Refresh and search set it back to true.
    private var paginate = true
    // Becomes an empty string when the stored user has no mobile number.
    private var mobile = ""


    private var reports = ArrayList<TestReportsList>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_test_reports
    }

    // The presenter must be attached and the recycler set up before loadReports runs. Otherwise
    // showTestReports would reach the lateinit adapter before it is set and throw.
    override fun initViews() {
        txt_default_title.text = getString(R.string.diagnostic_records_page_title)
        testReportsPresenter = TestReportsPresenter()
        testReportsPresenter.attachView(this)
        mobile = FastSave.getInstance()
            .getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java).mobile ?: ""
        setupRecyclerView()

        loadReports()
    }

    // Each request re-reads the trimmed search text, so every later page keeps the same filter.
    // For example, a refresh sends limit 20 and offset 0.
    private fun loadReports() {
        if (paginate)
            testReportsPresenter.getTestReports(
                TestReportListRequest(
                    paginationRequest = PaginationRequest(
                        limit = pageSize,
                        offset = pageIndex
                    ),
                    mobile = mobile,
                    search = edtSearch.text.toString().trim()
                )
            )
    }


    override fun onViewReady() {
        super<BaseFragment>.onViewReady()
        if (swipe != null) {
            swipe.setOnRefreshListener {
                // The refresh spinner is cleared here, and showLoading turns it back on while the
                // request is in flight.
                swipe?.isRefreshing = false
                pageIndex = 0
                paginate = true
                loadReports()
            }
        }


        txt_book_a_test.setOnClickListener {
            toggleKeyboard(txt_book_a_test, false)
            addFragment(
                DiagnosticTestFragment.getInstance("viewReports"),
                "diagnosticTest"
            )
        }

        // Hides the soft keyboard using the fragment's root view token before popping the back
        // stack. view!! throws if the view is already gone.
        img_default_back.setOnClickListener {
            if (fragmentManager != null) {
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    view!!.windowToken,
                    0
                )

                fragmentManager?.popBackStack()
            }
        }

        // Only the IME search action with non-empty text starts a new search from the first page.
        // An empty query reloads nothing. Returning false leaves the default editor action
        // handling in place.
        edtSearch.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edtSearch.text.toString().isNotEmpty()) {
                    pageIndex = 0
                    paginate = true
                    loadReports()
                }
            }

            return@setOnEditorActionListener false
        }
    }


    private fun setupRecyclerView() {

        linearLayoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(
            rvTests.context,
            linearLayoutManager.orientation
        )


        // Ignores the page number it is given. It increments pageIndex and relies on loadReports
        // to skip the request once paginate is false.
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(linearLayoutManager) {
            override fun loadMore(page: Int) {
                pageIndex += 1
                loadReports()
            }
        }
        rvTests.addOnScrollListener(endlessRecyclerOnScrollListener)
        rvTests.layoutManager = linearLayoutManager
        rvTests.addItemDecoration(dividerItemDecoration)
        // The adapter shares the reports list, so addAll followed by notifyDataSetChanged is
        // enough to redraw the rows.
        adapter = ReportsAdapter(activity as Context, reports, this)
        rvTests.setHasFixedSize(true)
        rvTests.adapter = adapter
    }

    override fun onDestroyView() {
        super<BaseFragment>.onDestroyView()
    }

    override fun showTestReports(list: ArrayList<TestReportsList>, header: PaginationHeader?) {
        if (pageIndex == 0)
            reports.clear()
        reports.addAll(list)
        adapter.notifyDataSetChanged()

        // Shows the empty-state layout whenever the merged list has no rows, including after a
        // search that returns nothing.
        if (reports.size == 0) {
            rl_nodata.visibility = View.VISIBLE
        } else {
            rl_nodata.visibility = View.GONE
        }

        // Example: with a totalCount of 25, the first 20 rows keep paginate true. The next 5 rows
        // bring the size to 25, which is at least 25, so paging stops. A null header leaves
        // paginate unchanged.
        if (header != null && header.totalCount <= reports.size)
            paginate = false
    }

    // Opens the detail screen keyed by the report's visitId and visitUniqueId.
    override fun onTestReportClicked(reports: TestReportsList) {
        addFragment(
            TestReportDetailsFragment.newInstance(
                reports.visitId,
                reports.visitUniqueId
            ), "testReportDetails"
        )
    }

    override fun showLoading() {
        super.showLoading()
        // swipe can be null once the view is torn down, so the check keeps loading callbacks from
        // touching a missing view.
        if (swipe != null)
            swipe?.isRefreshing = true

    }

    override fun hideLoading() {
        super.hideLoading()
        if (swipe != null)
            swipe?.isRefreshing = false

    }

    // Besides the base handling, shows the error text in a dialog titled "Message".
    override fun onError(msg: String) {
        super<BaseFragment>.onError(msg)
        showMessageDialog(firstDialogType, "Message", msg, null)
    }

}
