/*
 * Shows the full details of one diagnostic test. getInstance stores the chosen test in the
 * arguments, initViews reads it back and hides the main layout, and onActivityCreated attaches a
 * DiagnosticTestListPresenter and asks it to load the details. The presenter answers through
 * showTestDetails, and bindTestDetails then fills every field, refills the shared investigations
 * list behind the RecyclerView adapter, and reveals the layout. Views are found through v(), which
 * caches them by id, and the cache is emptied in onDestroyView.
 */
package com.belravel.b2c.ui.fragments.diagnosticTestDetails

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.fragment.BaseFragment
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticTestDetailsRequest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter.InvestigationAdapter
import com.belravel.b2c.ui.fragments.diagnosticTestList.DiagnosticTestListPresenter
import com.belravel.b2c.ui.fragments.diagnosticTestList.DiagnosticTestListView
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

/**
 * Implements DiagnosticTestListView so that the list presenter can report loading state, errors
 * and the loaded test details back to this screen.
 */
class DiagnosticTestDetailsFragment : BaseFragment(), DiagnosticTestListView{
    override fun showRecommendedTests(recommendedTests: ArrayList<ModelDiagnosticTest>) {

    }

    companion object {
        /**
         * A Bundle is always attached, even with no test, so the arguments!! in initViews finds
         * one; the "data" key is only present when a test was given.
         */
        fun getInstance(selectedTest: ModelDiagnosticTest? = null): DiagnosticTestDetailsFragment = DiagnosticTestDetailsFragment().apply {
            val arg = Bundle()
            selectedTest?.let { arg.putParcelable("data", selectedTest) }

            arguments = arg
        }
    }

    /**
     * Caches views by layout id. The views belong to one view hierarchy, so the cache must be
     * cleared whenever that hierarchy is destroyed.
     */
    private var viewCache = HashMap<Int, View?>()

    private var selectedTest: ModelDiagnosticTest? = null

    private var adapter: InvestigationAdapter? = null

    private fun setupAdapter() {
        adapter = InvestigationAdapter(context!!, investigations)
    }

    /**
     * This is the list the adapter is built from. bindTestDetails refills it in place and then
     * notifies that adapter.
     */
    private var investigations = ArrayList<ModelDiagnosticTest.Investigation>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnostic_test_details
    }

    override fun initViews() {

        (v(R.id.txt_default_title) as TextView).text = getString(R.string.diagnostic_test_details_page_title)
        // Without the "data" key, selectedTest stays null. requestTestDetails reads selectedTest,
        // and only this step sets it.
        if(arguments!!.containsKey("data")) {
            selectedTest = arguments?.getParcelable<ModelDiagnosticTest>("data")
        }

        // The adapter is created here and is attached to the RecyclerView in onActivityCreated.
        setupAdapter()

        (v(R.id.rl_main) as LinearLayout).visibility = View.GONE

    }

    override fun showTestList(testList: ArrayList<ModelDiagnosticTest>, header: PaginationHeader) {

    }

    override fun onViewReady() {
        super.onViewReady()
        (v(R.id.img_default_back) as ImageView).setOnClickListener {
            // Hides the keyboard before popping, so it does not stay open over the previous
            // screen.
            if(fragmentManager != null) {
                toggleActivityKeyboard(false)
                fragmentManager?.popBackStack()
            }
        }
    }

    private var presenter: DiagnosticTestListPresenter<DiagnosticTestListView>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The presenter must exist and be attached before requestTestDetails, which does nothing
        // while presenter is null.
        presenter = DiagnosticTestListPresenter()
        presenter!!.attachView(this)

        requestTestDetails()

        val lm = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        (v(R.id.rv_investigations) as RecyclerView).layoutManager = lm
        (v(R.id.rv_investigations) as RecyclerView).adapter = adapter

    }

    private fun requestTestDetails() {
        presenter?.let {
            // Reads the saved order state under "diagnostic_details". When nothing is saved, the
            // request is sent without a gender.
            val orderProcessModel = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
            // The test id is sent as a string, together with the test type.
            val request = DiagnosticTestDetailsRequest(selectedTest?.type!!, selectedTest?.id.toString())
            orderProcessModel?.let {
                // Gender comes from the family member stored in the saved order state.
                request.gender = it.myFamilyData?.gender!!
            }
            presenter!!.loadTestDetails(request)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // Looks a view up once and keeps it for later calls; null while the fragment has no view
    fun v(id: Int): View? {
        var cached = this.viewCache[id]
        // A null entry counts as a miss. An id that is not in the layout is therefore searched for
        // again on every call.
        if (cached == null) {
            // Returns null when the fragment has no view, and caches nothing in that case.
            val root = getView() ?: return null
            cached = root.findViewById<View>(id)
            this.viewCache[id] = cached
        }
        return cached
    }

    override fun clearViewCache() {
        this.viewCache.clear()
    }

    override fun showLoading() {
        super.showLoading()
        (v(R.id.progressbar) as ProgressBar?)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        (v(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
    }

    override fun onError(msg: String) {
        // Skips the dialog when the fragment is detached, because getString needs an attached
        // context.
        if(!isAdded) return

        CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun showTestDetails(test: ModelDiagnosticTest) {

        bindTestDetails(test)
    }

    private fun bindTestDetails(test: ModelDiagnosticTest) {
        // The details can arrive after the view is gone. Binding then would write into views that
        // are no longer shown.
        if (view == null) return

        (v(R.id.txt_test_name) as TextView).text = test.name
        (v(R.id.txt_test_description) as TextView).text = test.description
        // The description row is shown only for a non-null, non-empty description.
        if(test.description.orEmpty().length>0) {
            (v(R.id.txt_test_description) as TextView).visibility = View.VISIBLE
        }else{
           (v(R.id.txt_test_description) as TextView).visibility = View.GONE
        }

        val discountAmount = test.discounted_rate
        val actualAmount = test.rate
        (v(R.id.txt_discount_amount) as TextView).text = CommonUtils.formatCurrency(resources, test.discounted_rate.toString(), true)
        (v(R.id.txt_actual_amount) as TextView).text = CommonUtils.formatCurrency(resources, test.rate.toString(), true)

        // The two rates are compared as values. With rate 500 and discounted_rate 500, only the
        // discounted price shows. With 500 and 400, both prices are shown.
        if(actualAmount == discountAmount) {
            (v(R.id.txt_discount_amount) as TextView).visibility = View.VISIBLE
            (v(R.id.txt_actual_amount) as TextView).visibility = View.GONE
        }else {
            (v(R.id.txt_discount_amount) as TextView).visibility = View.VISIBLE
            (v(R.id.txt_actual_amount) as TextView).visibility = View.VISIBLE
        }
        val whoPerform = test.who_perform
        // Each optional field hides its row when it is null or empty. Otherwise the value is shown
        // after a fixed prefix.
        if(whoPerform.isNullOrEmpty()) {
            (v(R.id.txt_who_perform) as TextView).visibility = View.GONE
        }else {
            (v(R.id.txt_who_perform) as TextView).visibility = View.VISIBLE
            (v(R.id.txt_who_perform) as TextView).text = "Who will perform the test: " + whoPerform
        }
        val whoInterpret = test.who_interpret
        if(whoInterpret.isNullOrEmpty()) {
            (v(R.id.txt_who_interpret) as TextView).visibility = View.GONE
        }else {
            (v(R.id.txt_who_interpret) as TextView).visibility = View.VISIBLE
            (v(R.id.txt_who_interpret) as TextView).text = "Who will interpret the test: " + whoInterpret
        }
        val duration = test.test_duration
        if(duration.isNullOrEmpty()) {
            (v(R.id.txt_test_duration) as TextView).visibility = View.GONE
        }else {
            (v(R.id.txt_test_duration) as TextView).visibility = View.VISIBLE
            (v(R.id.txt_test_duration) as TextView).text = "Your time we need: " + duration
        }

        // An empty formatted result time hides the expected-result row.
        val resultText = DateExperienceUtils().formatResultsIn(test.expect_result_time)
        if(resultText.isNotEmpty()) {
            (v(R.id.txt_expect_result_time) as TextView).text = resultText
            (v(R.id.txt_expect_result_time) as TextView).visibility = View.VISIBLE

        }else {
            (v(R.id.txt_expect_result_time) as TextView).visibility = View.GONE
        }
        var technicalInstructions = test.technical_instruction
        if(technicalInstructions.isNullOrEmpty()) {
            ViewUtils.setVisible(v(R.id.txt_technical_instruction) as TextView, false)
        }else{
            // The label and the instruction text are joined with a single space.
            technicalInstructions = getString(R.string.technical_instruction_label) + " " + technicalInstructions
            (v(R.id.txt_technical_instruction) as TextView).text = technicalInstructions
            ViewUtils.setVisible(v(R.id.txt_technical_instruction) as TextView, true)
        }

        // Only the value 1 selects the home-collection text and the home icon. Any other value
        // shows the lab-visit text and the lab icon.
        if(test.home_blood_collection == 1) {
            (v(R.id.txt_home_lab_visit_required) as TextView).text = getString(R.string.home_collection_text)
            (v(R.id.img_home_lab_icon) as ImageView).setImageResource(R.drawable.ic_home)
        }else {
            (v(R.id.txt_home_lab_visit_required) as TextView).text = getString(R.string.lab_visit_text)
            (v(R.id.img_home_lab_icon) as ImageView).setImageResource(R.drawable.ic_lab)
        }

        // The list is cleared before adding, so results from an earlier bind do not pile up.
        investigations.clear()
        investigations.addAll(test.investigations)
        adapter?.notifyDataSetChanged()

        // Fall back to the number of listed investigations when the count is not provided
        var investigationCount = test.investigation_count
        val count = investigations.size
        // Any non-positive count falls back to the list size. For example, investigation_count 0
        // with three listed investigations gives 3 and the title "3 Parameters:". A count of 5 is
        // kept even when fewer investigations are listed.
        if(investigationCount <=0) {
            investigationCount = count
        }

        // A resolved count of 0 hides the whole investigations section. A count of 1 uses the
        // singular "Parameter:". After this choice the main layout, hidden in initViews, is made
        // visible.
        if(investigationCount != 0) {
            if(investigationCount==1) {
               (v(R.id.txt_investigation_title) as TextView).text = "$investigationCount Parameter:"
            }else{
               (v(R.id.txt_investigation_title) as TextView).text = "$investigationCount Parameters:"
            }
            (v(R.id.ll_investigations_section) as LinearLayout).visibility = View.VISIBLE
        }else{
            (v(R.id.ll_investigations_section) as LinearLayout).visibility = View.GONE
        }

        (v(R.id.rl_main) as LinearLayout).visibility = View.VISIBLE

    }
}
