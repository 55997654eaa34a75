/*
 * Shows the user's family members in a list and lets them pick one to go on to specialty
 * selection, add a new member, or delete one. onActivityCreated creates and attaches the presenter
 * and then fetches members with the stored token. The presenter answers through showMembers, which
 * refills the families list that the adapter was built on in initViews. A deletion and both bus
 * events end in loadMembers, so the list is refetched rather than edited locally. The "from"
 * argument, read in onCreate, decides whether the adapter is read-only.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectPatient

import android.annotation.SuppressLint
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
import app.core.common.event.FamilyListRefreshEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.ui.fragments.bookATest.addMember.AddFamilyFragment
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.FamilyListAdapter
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyListener
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyPresenter
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyView
import com.belravel.b2c.ui.fragments.eclinic.selectSpecialty.SpecialtyListingFragment
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave

class SelectPatientFragment : BaseFragment(), MyFamilyListener, MyFamilyView {
    companion object Factory {
        /**
         * Stores the caller tag under "from", which onCreate reads back; of the values compared
         * here, only "dashboard" changes behaviour.
         */
        fun newInstance(from: String): SelectPatientFragment {
            val selectPatientFragment = SelectPatientFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            selectPatientFragment.arguments = bundle
            return selectPatientFragment
        }
    }

    private var from: String? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_select_patient

    private var presenter: MyFamilyPresenter<MyFamilyView>? = null

    /**
     * The adapter gets this same list object, so showMembers must change it in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private var families: ArrayList<MyFamily> = arrayListOf()

    private var adapter: FamilyListAdapter? = null


    private fun loadMembers() {
        // Falls back to an empty string when no token is stored, and the fetch is still requested.
        val token = FastSave.getInstance().getString("token", "")

        // The safe call makes this a no-op while the presenter is null, for example if a bus event
        // arrives before onActivityCreated.
        presenter?.fetchMembers(token)
    }

    override fun initViews() {
        view!!.findViewById<TextView>(R.id.txt_default_title)
            .text = getString(R.string.my_family_list_page_title)
        // The fragment passes itself as the listener, so selections and deletions come back to
        // onMemberSelect and onMemberDelete.
        adapter = FamilyListAdapter(
            activity as Context, families,
            this
        )

        // A fragment's view exists only after onCreate has run, so "from" is already set here;
        // coming from the dashboard makes the list read-only and replaces the title.
        if (from == "dashboard") {
            adapter?.setReadOnly(true)
            view!!.findViewById<TextView>(R.id.txt_default_title)
                .text = "Select Family Member"
        }

        val linearLayoutManager = LinearLayoutManager(
            this.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Uses the layout manager's vertical orientation, so divider lines are drawn between rows.
        val dividerItemDecoration = DividerItemDecoration(
            view!!.findViewById<RecyclerView>(R.id.rv_family).getContext(),
            linearLayoutManager.getOrientation()
        )
        view!!.findViewById<RecyclerView>(R.id.rv_family).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_family)
            .addItemDecoration(dividerItemDecoration)
        view!!.findViewById<RecyclerView>(R.id.rv_family).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rv_family).adapter = adapter

    }

    @SuppressLint("RestrictedApi")
    override fun onViewReady() {
        super.onViewReady()

        view!!.findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

        view!!.findViewById<CardView>(R.id.btn_add_family_member).setOnClickListener {
            // Opens the add-member screen; the bus handlers in this class reload the list when
            // their events arrive.
            addFragment(
                AddFamilyFragment.getInstance("familyMember"),
                "addNewAddress"
            )
        }
    }

    /**
     * Creates and attaches the presenter before the first loadMembers, because loadMembers does
     * nothing while the presenter is null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = MyFamilyPresenter()
        presenter!!.attachView(this)
        loadMembers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        from = arguments?.getString("from")

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMemberEdit(member: MyFamily) {
        member.relation
    }

    @Subscribe
    fun onEvent(event: MyFamilyDataAddMember) {
        loadMembers()
    }

    override fun onMemberSelect(member: MyFamily) {
        // Hands the chosen member to the specialty screen, which stores it under "data" and passes
        // it on to doctor selection.
        addFragment(SpecialtyListingFragment.getInstance("familyMember", "edit", member), "selectSpeciality")

    }

    /**
     * Asks for confirmation first; the remove request is sent only on Yes, and the progress bar is
     * shown before it goes out.
     */
    override fun onMemberDelete(member: MyFamily) {
        val context: Context = this.context!!
        val alertDialogBuilder = AlertDialog.Builder(context)

        alertDialogBuilder.setTitle("Delete")
        alertDialogBuilder
            .setMessage("Are you sure you want to delete this family member?")
            .setPositiveButton(
                getString(R.string.yes_label),
            ) { _, _ ->
                showLoading()

                presenter!!.removeMember(member.id.toString())
            }

            .setNegativeButton(getString(R.string.no_label), null)
            .show()

    }

    /**
     * Refetches the whole list after a removal instead of dropping the item locally.
     */
    override fun onMemberRemoved(message: String?) {
        DebugLog.log(message)
        loadMembers()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Shows the dialog only while the fragment is attached, because getString and the dialog
        // both need a host.
        if (isAdded) {
            showMessageDialog(firstDialogType, getString(R.string.error_title), msg, null)
        }
    }

    override fun showMembers(members: List<MyFamily>) {
        families.clear()
        families.addAll(members)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reloads from the server whenever a refresh event is posted on the bus.
     */
    @Subscribe
    fun onEvent(event: FamilyListRefreshEvent) {
        loadMembers()
    }

    override fun showLoading() {
        super.showLoading()
        // The safe calls make this a no-op once the view has been destroyed.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.run { visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.run { visibility = View.GONE }
    }

}
