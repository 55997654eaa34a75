/*
 * Lists the user's family members. It fetches them through MyFamilyPresenter with the saved token
 * and puts the result into the list the adapter reads. The "from" argument, set by newInstance and
 * read in onCreate, chooses the mode. The "doctorAppointment" and "doctorSlots" sources give a
 * read-only picker that posts the chosen member as MyFamilyHolder on NYBus and closes. Other
 * sources allow editing and deleting. The list reloads on FamilyRefreshEvent, on
 * MyFamilyDataAddMember and after a member is removed.
 */
package com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import app.event.FamilyRefreshEvent
import app.event.MyFamilyHolder
import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.ui.fragments.bookATest.addMember.AddFamilyFragment
import com.belravel.b2c.ui.fragments.myProfile.ProfileFragment
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class MyFamilyFragment : BaseFragment(), MyFamilyListener, MyFamilyView {

    /**
     * Stays null until onActivityCreated, so a loadFamilies call made earlier does nothing.
     */
    private var myFamilyPresenter: MyFamilyPresenter<MyFamilyView>? = null
    /**
     * The same instance is handed to the adapter, and showMembers changes its contents in place.
     */
    private val families = ArrayList<MyFamily>()
    private var adapter: FamilyListAdapter? = null
    /**
     * Null when the fragment is created without arguments. In that case it behaves in editing
     * mode.
     */
    private var source: String? = null

    @Subscribe
    fun onEvent(event: FamilyRefreshEvent) {
        loadFamilies()
    }

    @Subscribe
    fun onEvent(event: MyFamilyDataAddMember) {
        loadFamilies()
    }

    override fun hideLoading() {
        super.hideLoading()
        // When the view no longer exists, the safe call skips the update.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility =
                View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility =
                View.VISIBLE
    }

    override fun getLayoutId() = R.layout.fragment_myfamily

    /**
     * Depends on source having been set in onCreate, which runs before the views are built.
     */
    override fun initViews() {
        val title = view!!.findViewById<TextView>(R.id.txt_default_title)
        title.text = getString(R.string.my_family_list_page_title)

        adapter = FamilyListAdapter(activity as Context, families, this)

        // Both booking sources make the rows read-only and replace the page title.
        if (source == "doctorAppointment" || source == "doctorSlots") {
            adapter?.setReadOnly(true)
            title.text = "Select Family Member"
        }
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val rvFamily = view!!.findViewById<RecyclerView>(R.id.rv_family)
        val mDividerItemDecoration = DividerItemDecoration(rvFamily.context, layoutManager.orientation)
        rvFamily.layoutManager = layoutManager
        rvFamily.addItemDecoration(mDividerItemDecoration)
        rvFamily.setHasFixedSize(true)
        rvFamily.adapter = adapter
    }

    override fun onViewReady() {
        super.onViewReady()

        view!!.findViewById<ImageView>(R.id.img_default_back).setOnClickListener { fragmentManager?.popBackStack() }

        view!!.findViewById<CardView>(R.id.btn_add_family_member).setOnClickListener {
            // Opens the add-member form, whose completion can post MyFamilyDataAddMember and
            // trigger a reload.
            addFragment(AddFamilyFragment.getInstance("familyMember"), "addNewAddress")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before the first fetch so that results have a target.
        myFamilyPresenter = MyFamilyPresenter()
        myFamilyPresenter?.attachView(this)
        loadFamilies()
    }

    private fun loadFamilies() {
        // Falls back to an empty token when none is stored.
        val token = FastSave.getInstance().getString("token", "")
        myFamilyPresenter?.fetchMembers(token)
    }

    // Picking a member only hands it back when opened from a doctor booking
    override fun onMemberSelect(family: MyFamily) {

        if (source == "doctorAppointment" || source == "doctorSlots") {
            NYBus.get().post(MyFamilyHolder(family))
            fragmentManager?.popBackStack()
        }
    }

    override fun onMemberEdit(family: MyFamily) {
        // The "self" entry opens the user profile. Any other member opens the add form in "edit"
        // mode with that member.
        if (family.relation == "self") {
            addFragment(ProfileFragment.newInstance("familyMember"), "userProfile")
        } else {
            addFragment(AddFamilyFragment.getInstance("familyMember", "edit", family), "addNewAddress")
        }
    }

    /**
     * After a removal, the whole list is fetched again rather than deleting the row locally.
     */
    override fun onMemberRemoved(msg: String) {
        DebugLog.log(msg)
        loadFamilies()
    }

    override fun onMemberDelete(family: MyFamily) {
        // Deletion runs only on "yes". The loading bar stays until the presenter reports back.
        // context!! throws if the fragment is detached.
        val alertBuilder = AlertDialog.Builder(context!!)
        alertBuilder.setTitle("Delete")
        alertBuilder.setMessage("Are you sure you want to delete this family member?")
        alertBuilder.setPositiveButton(getString(R.string.yes_label)) { d, p ->
            showLoading()
            myFamilyPresenter!!.removeMember(family.id.toString())
        }
        alertBuilder.setNegativeButton(getString(R.string.no_label), null)
        alertBuilder.show()


    }

    companion object {
        /**
         * The argument is stored under "from", the same key onCreate reads.
         */
        fun newInstance(from: String): MyFamilyFragment {
            val fragment = MyFamilyFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = arguments?.getString("from")
    }

    /**
     * Replaces all contents and redraws the whole list.
     */
    override fun showMembers(list: List<MyFamily>) {
        families.clear()
        families.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Skips the dialog once the fragment is no longer attached.
        if (isAdded) {
            showMessageDialog(firstDialogType, getString(R.string.error_title), msg, null)
        }
    }
}
