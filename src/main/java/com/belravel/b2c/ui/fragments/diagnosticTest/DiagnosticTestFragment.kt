/*
 * Lists the signed-in user's family members and starts a diagnostic test booking for whichever
 * person is chosen. onActivityCreated creates and attaches the presenter, wires the RecyclerView
 * to the adapter built in initViews, and fetches members using the saved token; the presenter
 * reports back through showMembers, showLoading, hideLoading and onError. Picking a member, or
 * tapping the book-a-test button for oneself, goes through bookForFamily. That method stores the
 * order model and then chooses the next screen from the optional "data" argument. A
 * MyFamilyDataAddMember event reloads the list after a member is added elsewhere.
 */
package com.belravel.b2c.ui.fragments.diagnosticTest

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticPackage.DiagnosticPackageModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.ui.fragments.bookATest.addMember.AddFamilyFragment
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.FamilyListAdapter
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyListener
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyPresenter
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyView
import com.belravel.b2c.ui.fragments.diagnosticPackage.DiagnosticPackageListFragment
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.DiagnosticPackageDetailsFragment
import com.belravel.b2c.ui.fragments.diagnosticTestList.DiagnosticTestListFragment
import com.belravel.b2c.ui.fragments.selectTestType.SelectTestTypeFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.annotation.Subscribe

class DiagnosticTestFragment : BaseFragment(), MyFamilyView, MyFamilyListener {
    private var presenter: MyFamilyPresenter<MyFamilyView>? = null
    private var adapter: FamilyListAdapter? = null
    /**
     * The adapter holds this same list instance, so showMembers refills it in place instead of
     * replacing it; a new list would leave the adapter showing stale rows.
     */
    private var families: ArrayList<MyFamily> = ArrayList()
    /**
     * Filled from the "data" argument in initViews and again in bookForFamily; it stays null when
     * the fragment was created without a test.
     */
    private var selectedTest: ModelDiagnosticTest? = null

    /**
     * Types "test" and "profile" open the test list. Any other type is treated as a package: its
     * fields are copied into a package list item so the package details screen can show it.
     */
    private fun openTest(test: ModelDiagnosticTest) {
        when (test.type) {
            "test", "profile" -> {
                addFragment(DiagnosticTestListFragment.getInstance(test), "diagnosticTestList")
            }
            else -> {
                val model = DiagnosticPackageModel.Data.ListItem().apply {
                    id = test.id
                    name = test.name
                    rate = test.rate
                    discounted_rate = test.discounted_rate
                    type = test.type
                    home_blood_collection = test.home_blood_collection
                }
                addFragment(DiagnosticPackageDetailsFragment.newInstance(model), "diagnosticPackageDetails")
            }
        }
    }

    /**
     * The token defaults to an empty string when none is saved. presenter is null until
     * onActivityCreated, so a call before then does nothing.
     */
    private fun loadFamilyMembers() {
        val token = FastSave.getInstance().getString("token", "")
        presenter?.fetchMembers(token)
    }

    /**
     * Builds the adapter over families and passes this fragment as the listener, so row taps
     * arrive in onMemberSelect and onMemberDelete.
     */
    private fun setupAdapter() {
        adapter = FamilyListAdapter(activity as Context, families, this)
    }

    private fun bookForFamily(family: MyFamily) {
        val model = DiagnosticOrderProcessModel(family)
        // Saved before any navigation, so whichever screen opens next can read the chosen person
        // under "diagnostic_details".
        FastSave.getInstance().saveObject("diagnostic_details", model)

        // With no arguments the model is still saved, but no screen is opened.
        arguments?.let {
            val fragment: BaseFragment
            var fragmentId = ""
            if (it.containsKey("data")) {
                selectedTest = it.getParcelable<ModelDiagnosticTest>("data")!!
                // Action 1 opens the test directly after a gender check and returns early,
                // skipping the shared addFragment at the end.
                when (selectedTest!!.navigation_action) {
                    1  -> {
                        val gender = family.gender
                        val testGender = selectedTest?.gender
                        // A test for "all" opens for anyone; otherwise the member's gender must
                        // match the test's gender, ignoring case.
                        if(testGender.equals("all", true)){
                            openTest(selectedTest!!)
                        }else if(gender.equals(testGender, true)){
                            openTest(selectedTest!!)
                        }else{
                            // The toast names the gender opposite to the member's. For a member
                            // with gender "male", the message reads "Oops! This is a female only
                            // test." Any gender other than male yields "male".
                            val otherGender = if(gender.equals("male", true)) "Female" else "Male"
                            CommonUtils.showToast(context, "Oops! This is a ${otherGender.lowercase()} only test.")
                        }
                        return
                    }
                    // Action 2 opens a listing instead of the test itself: test or profile types
                    // go to the test list, and every other type goes to the package list.
                    2 -> {
                        when (selectedTest?.type) {
                            "test", "profile" -> {
                                fragmentId = "diagnosticTestList"
                                fragment = DiagnosticTestListFragment.getInstance(selectedTest)
                            }
                            else -> {
                                fragmentId = "diagnosticPackageList"
                                fragment = DiagnosticPackageListFragment.newInstance()
                            }
                        }
                    }
                    else -> {
                        fragmentId = "selectTestType"
                        fragment = SelectTestTypeFragment.newInstance()
                    }
                }
            }else {
                fragmentId = "selectTestType"
                fragment = SelectTestTypeFragment.newInstance()
            }

            addFragment(fragment, fragmentId)
        }
    }

    /**
     * Wraps the user's own profile as a family entry with relation "self", so booking for oneself
     * uses the same path as booking for a member.
     */
    private fun bookForSelf(userdata: OnVerifyOTPresponse.Data.Userdata) {
        bookForFamily(
            MyFamily(
                userdata.gender?.capitalize(),
                1,
                null,
                null,
                null,
                userdata.last_name,
                null,
                userdata.id,
                userdata.first_name,
                "self"
            )
        )
    }

    override fun onMemberEdit(family: MyFamily) {
    }

    override fun onMemberDelete(family: MyFamily) {
        // The non-null assertion throws if this runs before onActivityCreated has created the
        // presenter.
        presenter!!.removeMember(family.lims_user_id)
    }

    override fun onMemberRemoved(memberId: String) {
        DebugLog.log(memberId)
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun showMembers(list: List<MyFamily>) {
        val data = list.toMutableList()
        DebugLog.log("Size - ${list.size}")
        // More than one member shows the family list; zero or one shows the book-for-self section
        // instead. In that branch families is not refreshed, so the adapter keeps any earlier
        // rows.
        if (list.size > 1) {
            requireView().findViewById<LinearLayout?>(R.id.ll_book_test_section)!!.visibility =
                View.GONE
            requireView().findViewById<RelativeLayout?>(R.id.rl_family_section)!!.visibility =
                View.VISIBLE
            families.clear()
            families.addAll(data)
            adapter?.notifyDataSetChanged()
        } else {
            requireView().findViewById<LinearLayout?>(R.id.ll_book_test_section)!!.visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout?>(R.id.rl_family_section)!!.visibility =
                View.GONE
        }
    }

    override fun onMemberSelect(family: MyFamily) {
        // A relation of "self" in any case, or a null or empty relation, marks the entry as the
        // user; anything else is marked 0 before booking.
        if (family.relation.equals("self", true) || family.relation.isNullOrEmpty()) {
            family.is_self = 1
        } else {
            family.is_self = 0
        }
        bookForFamily(family)
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_myfamily
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).apply {
            text = getString(R.string.diagnostic_test_page_title)
        }
        DebugLog.log("FROM - ${arguments?.get("from")}")
        // getParcelable is asserted non-null, so a "data" key holding null throws here.
        if (arguments?.containsKey("data") == true) { selectedTest = arguments?.getParcelable<ModelDiagnosticTest>("data")!! }
        setupAdapter()
        // The stored user data is used directly, so a missing "user_data" entry would fail on the
        // property access.
        val userdata = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        // capitalize only changes the first character of the whole string, so "john doe" becomes
        // "Hello, John doe".
        val strHello = "Hello, " + "${userdata.first_name} ${userdata.last_name}".capitalize()
        requireView().findViewById<TextView>(R.id.txt_greet_user).apply {
            text = strHello
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).apply {
            setOnClickListener {
                this@DiagnosticTestFragment.fragmentManager?.popBackStack()
            }
        }
        requireView().findViewById<TextView>(R.id.txt_book_a_test).apply {
            setOnClickListener {
                val userdata = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
                bookForSelf(userdata)
            }
        }
        // Both this card and the add-new-patient text open the same add-member screen, tagged with
        // the "diagnosticTest" origin.
        requireView().findViewById<CardView>(R.id.btn_add_family_member).apply {
            setOnClickListener {
                val fragment = AddFamilyFragment.getInstance("diagnosticTest")
                val fragmentId = "addFamilyMember"
                addFragment(fragment, fragmentId)
            }
        }
        requireView().findViewById<TextView>(R.id.txt_add_new_patient).apply {
            setOnClickListener {
                val fragment = AddFamilyFragment.getInstance("diagnosticTest")
                val fragmentId = "addFamilyMember"
                addFragment(fragment, fragmentId)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = MyFamilyPresenter()
        // The presenter must be attached before loadFamilyMembers runs below, since results come
        // back through this view.
        presenter!!.attachView(this)

        val layoutMgr = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val dividerItemDecoration =
            DividerItemDecoration(requireView().findViewById<RecyclerView>(R.id.rv_family).context, layoutMgr.orientation)
        requireView().findViewById<RecyclerView>(R.id.rv_family).layoutManager = layoutMgr
        requireView().findViewById<RecyclerView>(R.id.rv_family).addItemDecoration(dividerItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rv_family).setHasFixedSize(true)
        // Reads the adapter field at this moment, so it relies on initViews having already built
        // it; a null here leaves the list without an adapter.
        requireView().findViewById<RecyclerView>(R.id.rv_family).adapter = adapter

        loadFamilyMembers()
    }

    override fun onError(msg: String) {
        CommonUtils.showErrorDialog(context, getString(R.string.error_title), msg)
    }

    /**
     * A NYBus event: after a member is added, the list is fetched again rather than patched
     * locally.
     */
    @Subscribe
    fun onEvent(event: MyFamilyDataAddMember) {
        loadFamilyMembers()
    }

    companion object {
        /**
         * "from" is only logged in initViews. "data" is stored only when a test is given, and its
         * presence decides which branch bookForFamily takes.
         */
        fun getInstance(fromFragId: String, test: ModelDiagnosticTest? = null): DiagnosticTestFragment {
            val fragmentMain = DiagnosticTestFragment()
            val args = Bundle()
            args.putString("from", fromFragId)
            if (test != null) {
                args.putParcelable("data", test)
            }
            fragmentMain.arguments = args
            return fragmentMain
        }
    }
}
