/*
 * Lists doctor specialities in a two-column grid and sends the user on to doctor selection, either
 * for a tapped speciality or, through the search field, with no speciality. onActivityCreated
 * creates the presenter and asks it for specialities, and the results arrive in
 * showDoctorSpecialities, which merges them into the list shared with the adapter. The family
 * member from the patient screen is read from the arguments in initViews and passed to
 * SelectDoctorFragment on both routes. Swipe-to-refresh and a DoctorListingEvent each start a new
 * fetch.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectSpecialty

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.event.DoctorListingEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.responses.DoctorSpecialityListResponse
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorFragment
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.thread.NYThread
import com.mindorks.nybus.annotation.Subscribe

class SpecialtyListingFragment : BaseFragment(), SelectDoctorView {
    private var specialities: ArrayList<DoctorSpecialityListResponse.Data>? = null
    private var adapter: SpecialtyAdapter? = null
    private var presenter: SelectDoctorPresenter<SelectDoctorView>? = null

    override fun getLayoutId(): Int =
        R.layout.fragment_specialty_list

    companion object Factory {
        /**
         * action defaults to "edit" and member may be null; the member is stored as a parcelable
         * under "data" and read back in initViews.
         */
        fun getInstance(from: String, action: String = "edit", member: MyFamily? = null)
                : SpecialtyListingFragment {
            val listingFragment = SpecialtyListingFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            bundle.putString("action", action)
            bundle.putParcelable("data", member)
            listingFragment.arguments = bundle
            return listingFragment
        }
    }

    /**
     * Other classes can read this, but only initViews assigns it.
     */
    var family: MyFamily? = null
        private set
    private fun loadSpecialities() {
        // Needs onActivityCreated to have created the presenter first; a null presenter throws
        // here.
        presenter!!.getDoctorSpecialities()
    }

    override fun initViews() {
        family = arguments?.getParcelable("data")

        // A new empty list is made on each view creation, and the adapter below keeps this exact
        // reference.
        specialities = ArrayList()

        val mLayoutManager = LinearLayoutManager(context)
        // Two columns, so specialities are laid out in pairs per row.
        view?.findViewById<RecyclerView>(R.id.rvDocSpecialities)?.layoutManager =
            GridLayoutManager(context, 2)
        adapter = SpecialtyAdapter(context!!, specialities!!, this)
        view?.findViewById<RecyclerView>(R.id.rvDocSpecialities)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvDocSpecialities).adapter = adapter
    }

    @SuppressLint("RestrictedApi")
    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // Stops the swipe indicator at once, before the fetch starts, so it does not keep
            // spinning.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            loadSpecialities()
        }

        requireView().findViewById<TextView>(R.id.edt_search).setOnClickListener {
            // Opens doctor selection with empty speciality arguments, a true flag and the current
            // family member.
            addFragment(
                SelectDoctorFragment.getInstance(
                    "selectSpeciality",
                    "", "", family, true
                ), "selectDoctor"
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = SelectDoctorPresenter()
        presenter!!.attachView(this)
        loadSpecialities()
    }

    override fun showDoctorList(response: SelectDoctorListingResponse?) {
    }

    override fun showDoctorSpecialities(specs: ArrayList<DoctorSpecialityListResponse.Data>) {
        // Visibility follows the size of this response, not the merged list: if a refresh returns
        // nothing while items are already held, the grid is hidden and the no-result view is
        // shown.
        if (specs.size > 0) {
            view?.findViewById<RecyclerView>(R.id.rvDocSpecialities)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rl_noresult)?.visibility = View.GONE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_noresult)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvDocSpecialities)?.visibility = View.GONE
        }
        // contains relies on the Data type's equals, so only new entries are appended and entries
        // missing from the response are never removed. Holding [A, B] and receiving [B, C] gives
        // [A, B, C].
        for (item in specs.indices) {
            if (!specialities!!.contains(specs[item])) {
                specialities!!.add(specs[item])
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading() {
        super.showLoading()
        // Does nothing to the views if this runs after the view is destroyed.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        // Hides the progress bar; like showLoading, it does nothing once the view is gone.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    fun onSpecialitySelected(speciality: String?) {
        // Passes the tapped speciality, which may be null, with an empty third argument and the
        // selected member.
        addFragment(
            SelectDoctorFragment.getInstance(
                "selectSpeciality",
                speciality, "", family
            ), "selectDoctor"
        )
    }

    /**
     * Runs on the main thread, so the keyboard and view work here is done on the UI thread; each
     * event hides the keyboard and refetches.
     */
    @Subscribe(threadType = NYThread.MAIN)
    fun onEvent(event: DoctorListingEvent) {
        toggleActivityKeyboard(false)
        loadSpecialities()
        DebugLog.log("NYBus: doctorListingEvent")
    }
}
