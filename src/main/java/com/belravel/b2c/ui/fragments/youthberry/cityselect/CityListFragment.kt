/*
 * Lets the user pick a city from two lists, active and inactive, and saves the choice through
 * CitySelectPresenter. initViews builds one CityListAdapter per RecyclerView over this fragment's
 * activeCities and inactiveCities. onActivityCreated attaches the presenter and requests the
 * cities, which come back through onCitiesLoaded. A tap on an active row runs the chain
 * selectCity, saveCity, onCitySaved, fetchUserData and finally onUserDataLoaded. That last step
 * stores the user data, broadcasts the new city label and pops the back stack. The adapters are
 * lateinit, so onCitiesLoaded depends on initViews having already run.
 */
package com.belravel.b2c.ui.fragments.youthberry.cityselect

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import app.event.LabelHolder
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.requests.SelectCityRequest
import com.belravel.b2c.data.network.models.responses.CityListingResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus

class CityListFragment : BaseFragment(), CitySelectView {
    /**
     * This is created and attached in onActivityCreated. The !! in detachPresenter and selectCity
     * depends on that having happened first.
     */
    private var presenter: CitySelectPresenter<CitySelectView>? = null
    /**
     * Both lists are shared by reference with the adapters, so they are only cleared and refilled
     * and never reassigned.
     */
    private var activeCities = ArrayList<CityListingResponse.Data.City>()
    private var inactiveCities = ArrayList<CityListingResponse.Data.City>()

    private lateinit var activeAdapter: RecyclerView.Adapter<*>
    private lateinit var inactiveAdapter: RecyclerView.Adapter<*>

    private lateinit var activeLayoutManager: RecyclerView.LayoutManager
    private lateinit var inactiveLayoutManager: RecyclerView.LayoutManager

    /**
     * Both adapters receive this value, which stays at its initial empty value here.
     */
    private var selectedCityName: String = ""

    /**
     * This is the second step of selection: once the city is saved, the user data is requested
     * again.
     */
    override fun onCitySaved() {
        detachPresenter()
    }

    /**
     * Stores the returned user data under "user_data" and posts the selected city on NYBus so
     * subscribers can update their city label.
     */
    override fun onUserDataLoaded(userdata: OnVerifyOTPresponse.Data.Userdata) {
        FastSave.getInstance().saveObject("user_data",userdata)
        // update city
        NYBus.get().post(LabelHolder(userdata.city_selected))

        // Storing and broadcasting the new city comes first, then the screen closes and returns to
        // the previous fragment.
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before loadCities so that the presenter's callbacks have a target.
        presenter = CitySelectPresenter()
        presenter!!.attachView(this)
        fetchCities()
    }

    private fun fetchCities() {
        presenter?.loadCities()
    }

    private fun detachPresenter() {
        // Despite its name, this method asks the presenter for user data, and the answer arrives
        // in onUserDataLoaded.
        presenter!!.fetchUserData()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // getString and the dialog need an attached fragment, so an error that arrives after
        // detach is not shown.
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
        }
    }

    /**
     * Clearing both lists first makes a repeated load replace the rows rather than append to them.
     * Only is_active == 1 goes to the active list. For example, input flags 1, 0, 1 give two
     * active rows and one inactive row. An empty list leaves both lists empty and the headers
     * unchanged.
     */
    override fun onCitiesLoaded(cities: ArrayList<CityListingResponse.Data.City>) {
        activeCities.clear()
        inactiveCities.clear()
        activeAdapter.notifyDataSetChanged()
        inactiveAdapter.notifyDataSetChanged()
        if (cities.size > 0) {
            // The two section headers become visible only once at least one city has arrived.
            requireView().findViewById<TextView>(R.id.txt_currently_available_in).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_other_cities).visibility = View.VISIBLE

            for (city in 0 until cities.size) {
                if (cities[city].is_active == 1) {
                    activeCities.add(cities[city])
                    activeAdapter.notifyDataSetChanged()
                } else {
                    inactiveCities.add(cities[city])
                    inactiveAdapter.notifyDataSetChanged()
                }
            }

        }
    }


    override fun getLayoutId(): Int = R.layout.fragment_select_city

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = getString(R.string.city_list_page_title)

        // Each RecyclerView needs its own LayoutManager, because RecyclerView rejects a
        // LayoutManager that is already attached to another one.
        activeLayoutManager = LinearLayoutManager(activity)
        inactiveLayoutManager = LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewactive).apply {
            layoutManager = activeLayoutManager
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewinactive).apply {
            layoutManager = inactiveLayoutManager
        }

        // Both adapters get this fragment, so taps on their rows reach selectCity.
        activeAdapter = CityListAdapter(
            activity as Context,
            activeCities,
            selectedCityName,
            this
        )

        inactiveAdapter = CityListAdapter(
            activity as Context,
            inactiveCities,
            selectedCityName,
            this
        )

        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewactive).adapter = activeAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewinactive).adapter = inactiveAdapter
    }

    override fun showLoading() {
        super.showLoading()
        // The safe call makes this do nothing once the view is gone, for example when the
        // presenter finishes after the fragment has left the screen.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun onViewReady() {
        super.onViewReady()
        // The back icon pops the back stack in the same way as a successful save does.
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
    }

    fun selectCity(city: CityListingResponse.Data.City) {
        val addRequest = SelectCityRequest()
        // The request carries the city id as a string, and the outcome comes back through
        // onCitySaved or onError.
        addRequest.city_id = city.id.toString()

        presenter!!.saveCity(addRequest)
    }

}
