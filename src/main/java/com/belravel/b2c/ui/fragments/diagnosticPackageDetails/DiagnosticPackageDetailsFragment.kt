/*
 * Shows one diagnostic package and lets the user go on to pick a diagnostic centre for it. The
 * summary passed to newInstance is bound straight away; the presenter is then asked for full
 * details, and showDetails binds them a second time with isLastStep true. That second pass fills
 * the test, instruction, investigation and product lists and enables the payable button. The
 * FastSave object under "diagnostic_details" is shared state, read and written both here and on
 * the payable click. initViews must run before onActivityCreated, because the latter reads the
 * lateinit packageDetails and attaches the adapters that initViews creates.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.fragment.BaseFragment
import app.event.ProductBox
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageDetailsModel
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCenterListRequest
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticPackageDetailsRequest
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter.ComplementaryProductAdapter
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter.DiagnosticTestAdapter
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter.InvestigationAdapter
import com.belravel.b2c.ui.fragments.healthcareCategory.HealthCareCategoryFragment
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.InstructionAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.changeVisibility
import com.mecure.smartbuy.R

import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_diagnostic_package_details.*

class DiagnosticPackageDetailsFragment : BaseFragment(), DiagnosticPackageDetailsView {


    // Created in onActivityCreated and set back to null in onDestroyView; loadPackageDetails does
    // nothing while it is null.
    private var presenter: DiagnosticPackageDetailsPresenter<DiagnosticPackageDetailsView>? = null
    // Starts as the summary from the arguments and is replaced by the detailed data in the last
    // binding step. The payable click reads id, type and home_blood_collection from whichever
    // value is current at that moment.
    private lateinit var packageDetails: DiagnosticPackageModel.Data.ListItem
    private var testAdapter: DiagnosticTestAdapter? = null
    private var instructionAdapter: InstructionAdapter? = null
    private var investigationAdapter: InvestigationAdapter? = null
    private var complementaryProductAdapter: ComplementaryProductAdapter? = null
    // Horizontal layout manager for the complementary products row, assigned in onActivityCreated.
    private lateinit var complementaryLayoutManager: RecyclerView.LayoutManager
    // Stays 0 until details arrive; while it is 0 the "View All" click shows a "No Results" toast
    // instead of opening the category.
    private var complementaryCategoryId = 0
    private var complementaryCategoryName = ""
    // The four backing lists are cleared and refilled in place, never reassigned, and each refill
    // is followed by notifyDataSetChanged on its adapter.
    private var testList = ArrayList<ModelDiagnosticTest>()
    private var instructionList = ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing>()
    private var investigationList = ArrayList<ModelDiagnosticTest.Investigation>()
    private var productList = ArrayList<ModelProduct>()

    companion object {
        // Stores the package under "package_details"; initViews reads that key with !!, so a
        // fragment built without this factory throws on first layout.
        fun newInstance(packageDetails: DiagnosticPackageModel.Data.ListItem): DiagnosticPackageDetailsFragment {
            val fragment = DiagnosticPackageDetailsFragment()
            val bundle = Bundle()
            bundle.putParcelable("package_details", packageDetails)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnostic_package_details
    }

    override fun initViews() {

        txt_default_title.text = getString(R.string.diagnostic_package_details_page_title)
        // Throws if the fragment has no arguments bundle.
        val bundle = arguments!!
        packageDetails = bundle.getParcelable("package_details")!!

        // Kept disabled until the detailed data has been bound, so the user cannot proceed with
        // only the summary.
        rlPayable.isEnabled = false

        bindPackageDetails(packageDetails)
        initAdapters()
    }


    private fun loadPackageDetails(packageDetails: DiagnosticPackageModel.Data.ListItem) {
        if (presenter != null) {
            // Gender is taken from the selected family member in the stored order object; the !!
            // throws if myFamilyData or its gender is null. If nothing is stored, the request goes
            // out without gender.
            val diagnosticDetails = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
            val requestData = DiagnosticPackageDetailsRequest(packageDetails.id.toString(), packageDetails.type)
            if (diagnosticDetails != null) {
                requestData.gender = diagnosticDetails.myFamilyData?.gender!!
            }
            presenter!!.loadDetails(requestData)
        }
    }

    private fun initAdapters() {
        // Unlike the other adapters, this one uses context!!, which throws if the fragment is not
        // attached.
        testAdapter = DiagnosticTestAdapter(context!!, testList)
        instructionAdapter = InstructionAdapter(activity as Context, instructionList)
        investigationAdapter = InvestigationAdapter(activity as Context, investigationList)
        complementaryProductAdapter = ComplementaryProductAdapter(activity as Context, productList)
    }

    // The full section set is only bound once the detailed package data has been loaded
    private fun bindPackageDetails(packageDetails: DiagnosticPackageModel.Data.ListItem, isLastStep: Boolean = false) {
        // Always binds title, description, prices and the payable amount. Everything inside the
        // isLastStep block runs only when showDetails calls this method with true.
        val packageName = packageDetails.name

        val pageTitle = "$packageName ${getString(R.string.diagnostic_package_details_page_title)}"
        txt_default_title.text = pageTitle
        txt_package_name.text = packageName
        txt_package_description.text = packageDetails.description

        if (packageDetails.description.orEmpty().isNotEmpty()) {
            txt_package_description.visibility = View.VISIBLE
        } else {
            txt_package_description.visibility = View.GONE
        }

        // Both rates are nullable strings; !! throws on null, and toFloat throws if the text is
        // not numeric.
        val discountedRate = packageDetails.discounted_rate!!.toFloat()
        val rate = packageDetails.rate!!.toFloat()

        txt_discount_amount.text = CommonUtils.formatCurrency(resources, packageDetails.discounted_rate, true)
        txt_actual_amount.text = CommonUtils.formatCurrency(resources, packageDetails.rate, true)

        // When there is no discount, only the discounted amount is shown and the strike-through
        // price and label are hidden.
        if (rate == discountedRate) {
            txt_discount_amount.visibility = View.VISIBLE
            txt_actual_amount.visibility = View.GONE
            cl_discount_label.visibility = View.GONE
        } else {
            txt_discount_amount.visibility = View.VISIBLE
            txt_actual_amount.visibility = View.VISIBLE

            // The label appears only for a positive percentage; a discounted rate above the rate
            // still shows both prices but no label.
            val discountPercentage = DateExperienceUtils().discountPercent(discountedRate, rate)
            txt_discount_percentage.text = "$discountPercentage%"

            if (discountPercentage > 0) {
                cl_discount_label.visibility = View.VISIBLE
            } else {
                cl_discount_label.visibility = View.GONE
            }
        }

        // The toggle text is set but the view stays hidden; its click listener pops the back
        // stack.
        txt_package_details.visibility = View.GONE
        txt_package_details.text = "Hide Package Details"

        if (isLastStep) {
            packageDetails.let {
                // Replaces the field with the detailed model, so later reads (such as the payable
                // click) use server data rather than the summary.
                this.packageDetails = it
                complementaryCategoryId = it.category_id
                complementaryCategoryName = it.category_name.orEmpty()
                // Throws if the detailed response has no test list.
                val testSize = it.test!!.size
                txt_cart_count.text = testSize.toString()

                val tests = it.test!!

                if (testSize > 0) {

                    var totalAmount = 0f

                    // Sums the test rates, skipping zero rates; assigning at index 0 gives the
                    // same result as adding to 0. Example: "100", "0", "250" gives 350, shown as
                    // "(worth …350…)". Any non-numeric rate throws.
                    for ((index, test) in tests.withIndex()) {

                        val amount = test.rate!!.toFloat()

                        if (amount != 0F) {
                            if (index == 0) {
                                totalAmount = amount
                            } else {
                                totalAmount += amount
                            }
                        }
                    }
                    // If every rate is zero, the worth text is hidden.
                    if (totalAmount != 0f) {
                        val totalAmountWorth = "(worth " + CommonUtils.formatCurrency(resources, totalAmount.toString(), true) + ")"
                        txt_total_test_amount.text = totalAmountWorth
                        txt_total_test_amount.visibility = View.VISIBLE
                    } else {
                        txt_total_test_amount.visibility = View.GONE
                    }

                    // Copies the tests into testList before the model's test field is replaced at
                    // the next step, so the adapter and the payable click keep them.
                    testList.clear()
                    testList.addAll(tests)
                    testAdapter?.notifyDataSetChanged()
                } else {
                    ll_tests_section.visibility = View.GONE
                }
                // The stored object is used without a null check here. The package is saved with
                // an empty test list, and the tests are written separately to diagnostics_details
                // when the user taps payable.
                val diagnosticDetails = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
                packageDetails.test = ArrayList()
                diagnosticDetails.package_details = packageDetails

                FastSave.getInstance().saveObject("diagnostic_details", diagnosticDetails)

                // Proceeding is enabled only after the detailed package is saved into the shared
                // object.
                rlPayable.isEnabled = true

                instructionList.clear()
                // Throws if instruction is null; an empty list hides the section.
                instructionList.addAll(packageDetails.instruction!!)
                instructionAdapter?.notifyDataSetChanged()
                if (instructionList.size == 0) {
                    ll_instruction_section.visibility = View.GONE
                } else {
                    ll_instruction_section.visibility = View.VISIBLE
                }
                investigationList.clear()
                investigationList.addAll(packageDetails.investigations!!)
                investigationAdapter?.notifyDataSetChanged()
                // A count of zero or less falls back to the loaded list size. Example: count 0
                // with 3 items gives "3 Parameters:"; count 1 gives "1 Parameter:"; count 0 with
                // an empty list hides the section.
                var investigation_size = packageDetails.investigation_count
                val listSize = investigationList.size
                if (investigation_size <= 0) {
                    investigation_size = listSize
                }
                if (investigation_size != 0) {
                    txt_investigation_title.text =
                        "$investigation_size" + if (investigation_size != 1) " Parameters:" else " Parameter:"
                    ll_investigations_section.visibility = View.VISIBLE
                } else {
                    ll_investigations_section.visibility = View.GONE
                }

                productList.clear()
                // Throws if products is null; the section is shown only when the list is
                // non-empty.
                productList.addAll(it.products!!)
                complementaryProductAdapter?.notifyDataSetChanged()

                if (productList.isNotEmpty()) {
                    ll_complementary_product_section.changeVisibility(true)
                } else {
                    ll_complementary_product_section.changeVisibility(false)
                }
                // product_count can exceed the items loaded into the row; it only feeds the "View
                // All" label.
                val products = it.product_count
                if (products > 0) {
                    txt_complementary_product_view_all.text = "View All $products"
                } else {
                    txt_complementary_product_view_all.text = "View All"
                }
                val whoPerform = it.who_perform.orEmpty()

                if (whoPerform.isNotEmpty()) {
                    txt_who_perform.visibility = View.VISIBLE
                    txt_who_perform.text = "Who will perform the test: $whoPerform"
                } else {
                    txt_who_perform.visibility = View.GONE
                }

                val whoInterpret = it.who_interpret.orEmpty()

                if (whoInterpret.isNotEmpty()) {
                    txt_who_interpret.visibility = View.VISIBLE
                    txt_who_interpret.text = "Who will interpret the test: $whoInterpret"
                } else {
                    txt_who_interpret.visibility = View.GONE
                }

                // Null and empty names both hide the view; the text is set only when the value is
                // non-null.
                val investigationNames = it.investigation_names
                if (investigationNames != null) {
                    txt_investigation_names.text = investigationNames

                    if (investigationNames.isNotEmpty()) {
                        txt_investigation_names.visibility = View.VISIBLE
                    } else {
                        txt_investigation_names.visibility = View.GONE
                    }
                } else {
                    txt_investigation_names.visibility = View.GONE
                }


                val testDuration = it.test_duration.orEmpty()

                if (testDuration.isNotEmpty()) {
                    txt_test_duration.visibility = View.VISIBLE
                    txt_test_duration.text = "Your time we need: $testDuration"
                } else {
                    txt_test_duration.visibility = View.GONE
                }

                val resultsDuration = it.expect_result_time

                // The result text comes from DateExperienceUtils; an empty string hides the view.
                val resultTime = DateExperienceUtils().formatResultsIn(resultsDuration)

                if (resultTime.isNotEmpty()) {
                    txt_expect_result_time.text = resultTime
                    txt_expect_result_time.visibility = View.VISIBLE
                } else {
                    txt_expect_result_time.visibility = View.GONE
                }

                val technicalInstruction = packageDetails.technical_instruction.orEmpty()

                if (technicalInstruction.isNotEmpty()) {
                    txt_technical_instruction.text =
                        "${getString(R.string.technical_instruction_label)} $technicalInstruction"
                    txt_technical_instruction.changeVisibility(true)
                } else {
                    txt_technical_instruction.changeVisibility(false)
                }

                // Only the value 1 selects home collection; any other value shows the lab-visit
                // text and icon.
                if (it.home_blood_collection == 1) {
                    txt_home_lab_visit_required.text = getString(R.string.home_collection_text)
                    img_home_lab_icon.setImageResource(R.drawable.ic_home)
                } else {
                    txt_home_lab_visit_required.text = getString(R.string.lab_visit_text)
                    img_home_lab_icon.setImageResource(R.drawable.ic_lab)
                }
                ll_lab_visit_required_section.visibility = View.VISIBLE
            }
        }

        // Runs on both passes, so the payable amount reflects the latest model; the third argument
        // is false here, unlike the price labels above.
        txt_payable.text = CommonUtils.formatCurrency(resources, packageDetails.discounted_rate, false)
    }

    override fun onViewReady() {
        super.onViewReady()
        // Pops only when a fragment manager exists, so a detached fragment ignores the tap.
        img_default_back.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        txt_package_details.setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        rlPayable.setOnClickListener {
            // Adds the loaded tests to the shared order object just before navigating, because the
            // saved package_details had its tests emptied. If details never loaded, this button is
            // still disabled.
            val diagnosticDetails = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
            diagnosticDetails.diagnostics_details =  testList
            FastSave.getInstance().saveObject("diagnostic_details",diagnosticDetails)

            val requestDiagnosticCenterList = ArrayList<DiagnosticCenterListRequest>()
            // The centre list request carries just this one package, using the current
            // packageDetails, which after loading are the detailed values.
            requestDiagnosticCenterList.add(DiagnosticCenterListRequest(packageDetails.id, packageDetails.type, packageDetails.home_blood_collection))
            val selectDiagnosticCenterFragment = SelectDiagnosticCenterFragment.newInstance("diagnosticPackageDetails", requestDiagnosticCenterList)
            addFragment(selectDiagnosticCenterFragment, "diagnosticCenterList")
        }

        ll_view_more_less_instruction.setOnClickListener {
            toggleInstructionTrack()
        }
        ll_view_more_less_investigation.setOnClickListener {
            toggleInvestigationList()
        }
        txt_complementary_product_view_all.setOnClickListener {
            // A category id of 0 means the detailed data has not supplied a category.
            if (complementaryCategoryId != 0) {
                val bundle = Bundle()
                bundle.putString("category_id", complementaryCategoryId.toString())
                bundle.putString("category_name", complementaryCategoryName)
                val healthCareCategoryFragment = HealthCareCategoryFragment()
                healthCareCategoryFragment.arguments = bundle

                val fragmentManager = fragmentManager
                if (fragmentManager != null) {
                    // Uses add rather than replace, so this fragment stays underneath and is shown
                    // again when the category screen is popped.
                    fragmentManager.beginTransaction()?.add(R.id.rootLayout, healthCareCategoryFragment)?.addToBackStack(null)?.commit()
                }
            } else {
                CommonUtils.showToast(context, "No Results")
            }
        }
    }

    // Attaches the presenter and starts the details request before the recycler views get their
    // adapters; the response is handled through showDetails.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = DiagnosticPackageDetailsPresenter()
        presenter?.attachView(this)

        loadPackageDetails(packageDetails)

        val layoutManager1 = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_tests.layoutManager = layoutManager1
        rv_tests.adapter = testAdapter

        val layoutManager2 = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRecyclerViewInstructionTrack.layoutManager = layoutManager2
        mRecyclerViewInstructionTrack.adapter = instructionAdapter

        val layoutManager3 = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_investigations.layoutManager = layoutManager3
        rv_investigations.adapter = investigationAdapter

        complementaryLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        mRecyclerViewComplementaryProducts.layoutManager = complementaryLayoutManager
        mRecyclerViewComplementaryProducts.adapter = complementaryProductAdapter
    }

    // Visibility of the list is the only toggle state; text and arrow icon are set to match on
    // each flip.
    private fun toggleInstructionTrack() {
        if (mRecyclerViewInstructionTrack.visibility == View.VISIBLE) {
            txt_instruction_track_view_more.text = "View More"
            img_instruction_track_viewmore.setImageResource(R.drawable.ic_arrow_down)
            mRecyclerViewInstructionTrack.visibility = View.GONE
        } else {
            txt_instruction_track_view_more.text = "View Less"
            img_instruction_track_viewmore.setImageResource(R.drawable.ic_arrow_up)
            mRecyclerViewInstructionTrack.visibility = View.VISIBLE
        }
    }

    // Same pattern as the instruction toggle, applied to the investigations list.
    private fun toggleInvestigationList() {
        if (rv_investigations.visibility == View.VISIBLE) {
            txt_investigation_view_more.text = "View More"
            img_investigation_viewmore.setImageResource(R.drawable.ic_arrow_down)
            rv_investigations.visibility = View.GONE
        } else {
            txt_investigation_view_more.text = "View Less"
            img_investigation_viewmore.setImageResource(R.drawable.ic_arrow_up)
            rv_investigations.visibility = View.VISIBLE
        }
    }

    // Dropping the presenter stops further loadPackageDetails calls; late callbacks are guarded by
    // the view check in showDetails.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter = null
    }

    // A response that arrives after the view is gone is ignored, because binding touches the
    // synthetic view references; data!! throws on a response without data.
    override fun showDetails(packageDetails: DiagnosticPackageDetailsModel) {
        if (view == null) return
        bindPackageDetails(packageDetails.data!!, true)
    }

    // The dialog is shown only while the fragment is added, so a late error does not use a missing
    // context.
    override fun onError(msg: String) {
        super.onError(msg.orEmpty())
        if (isAdded)
            CommonUtils.showErrorDialog(context, getString(R.string.error_title), msg)
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    // Handles a ProductBox event by opening the product's details on top of this screen, added to
    // the back stack in the same way as the category screen.
    @Subscribe
    fun onEvent(productBox: ProductBox) {
        val product = productBox.product
        val medicineDetailsFragment: Fragment = MedicineDetailsFragment()
        val bundle = Bundle()
        bundle.putParcelable("modelProduct", product)
        medicineDetailsFragment.arguments = bundle
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()?.add(R.id.rootLayout, medicineDetailsFragment)?.addToBackStack(null)?.commit()
        }
    }
}
