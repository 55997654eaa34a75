/*
 * Lists diagnostic centers for the test requests passed in its arguments, lets the user pick one,
 * and then opens either the delivery address screen or the diagnostic summary. The center list
 * comes from DiagnosticCenterPresenter, which calls back into the DiagnosticCenterView methods
 * here. Location bus events then reorder the list by distance. The Google Distance Matrix API is
 * used first, with straight-line distances as the fallback. The flags distanceSortPending and
 * distanceRequestPending, plus the counter distanceGeneration, make sure each loaded list is
 * sorted once and that a refresh discards stale distance results. A home blood collection center
 * in the first slot is kept out of the sort and put back on top afterwards.
 */
package com.belravel.b2c.ui.fragments.selectDiagonsticCenter

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.shared.core.event.FetchingLocationEvent
import app.event.LocationHolder
import app.event.NameHolder
import app.network.callback.ApiClient
import app.network.callback.ApiService
import app.base.fragment.BaseFragment
import app.dialog2.PhoneListDialog
import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel.Data.DiagnosticCenterItem
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCenterListRequest
import com.belravel.b2c.data.network.models.responses.GoogleMatrixAPIResponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.diagnostic.DiagnosticSummaryFragment
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.adapter.DiagnosticCenterAdapter
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.adapter.DiagnosticCenterSelectListener
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_select_diagnostic_center.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SelectDiagnosticCenterFragment : BaseFragment(), DiagnosticCenterSelectListener, DiagnosticCenterView {
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapterDiagnostic: DiagnosticCenterAdapter
    /**
     * The adapter is built on this very list instance, so it is always changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private var centerList: ArrayList<DiagnosticCenterItem?> = ArrayList<DiagnosticCenterItem?>()
    /**
     * Filled from the "test_request" argument in initViews and serialized to JSON on every center
     * list request.
     */
    private var testRequest: ArrayList<DiagnosticCenterListRequest?>? = null
    private lateinit var diagnosticCenterPresenter: DiagnosticCenterPresenter<DiagnosticCenterView>
    private var selectedCenter: DiagnosticCenterItem? = null
    /**
     * True until a distance sort (matrix or local) has run for the current list; a pull-to-refresh
     * sets it back to true.
     */
    private var distanceSortPending: Boolean = true
    /**
     * True while a Distance Matrix call is in flight, so further location events do not start a
     * second call.
     */
    private var distanceRequestPending: Boolean = false
    /**
     * Passed to the adapter's setShowAmount; it is true when no single common rate is shown above
     * the list.
     */
    private var discountHidden: Boolean = true
    /**
     * Each distance callback keeps the value it saw at enqueue time, and incrementing this on
     * refresh makes older callbacks drop their results.
     */
    private var distanceGeneration: Int = 0

    companion object {
        /**
         * The "from" and "test_request" keys written here are read back in initViews and in the
         * payable click handler.
         */
        fun newInstance(from: String, testRequest: ArrayList<out DiagnosticCenterListRequest?>): SelectDiagnosticCenterFragment {
            val selectDiagnosticCenter = SelectDiagnosticCenterFragment()
            val addr = Bundle()
            addr.putString("from", from)
            addr.putParcelableArrayList("test_request", testRequest)
            selectDiagnosticCenter.setArguments(addr)
            return selectDiagnosticCenter
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_diagnostic_center
    }

    override fun initViews() {
        txt_default_title.setText(getString(R.string.diagnostic_center_list_page_title))
        img_cart.visibility = View.INVISIBLE
        txt_cart_count.visibility = View.INVISIBLE
        txtLabelAmountPayable.visibility = View.INVISIBLE
        ll_payable.visibility = View.INVISIBLE


        setupRecyclerView()

        // This must run before requestCenterList, which serializes testRequest into the request
        // body.
        testRequest = getArguments()?.getParcelableArrayList<DiagnosticCenterListRequest>("test_request")
        diagnosticCenterPresenter = DiagnosticCenterPresenter()
        // The view is attached before the first request so the presenter's loading and result
        // callbacks reach this fragment.
        diagnosticCenterPresenter.attachView(this)
        requestCenterList()

        (context as MainActivity).checkLocationPermissions()
    }

    override fun onViewReady() {
        super.onViewReady()
        img_default_back.setOnClickListener(
            { v: View? -> getFragmentManager()?.popBackStack() })

        // Resetting the flags lets the next location event sort the new list, and bumping the
        // generation makes any distance call still running ignore its result; the old rows and the
        // selection are dropped so they do not carry into the reloaded list.
        swipe.setOnRefreshListener {
            setDistanceSortPending(true)
            setDistanceRequestPending(false)
            distanceGeneration++
            requestCenterList()
            selectedCenter = null
            centerList.clear()
            adapterDiagnostic.notifyDataSetChanged()
        }

        // Loads the stored "diagnostic_details" object, puts the chosen center in it and blanks
        // booking date, time slot and address, so later screens start with no values left from an
        // earlier choice.
        rlPayable.setOnClickListener {
            if (selectedCenter != null) {
                val diagnosticDetails = FastSave.getInstance()
                    .getObject(
                        "diagnostic_details",
                        DiagnosticOrderProcessModel::class.java
                    )
                diagnosticDetails.centerData = selectedCenter
                diagnosticDetails.booking_date = ""
                diagnosticDetails.time_slot = ""
                diagnosticDetails.addressData = null

                FastSave.getInstance().saveObject("diagnostic_details", diagnosticDetails)

                var nextFragment: BaseFragment? = null
                var tag: String? = null

                // A center with is_home_blood_collection == 1 goes to address selection tagged
                // "diagnosticCenterList"; any other center goes to the summary with the original
                // "from" value.
                if (selectedCenter != null && selectedCenter!!.is_home_blood_collection == 1) {
                    nextFragment =
                        DeliveryAddressFragment.createInstance("diagnosticCenterList")
                    tag = "selectDeliveryAddress"
                } else {
                    // Without arguments the click only saves the details and does not navigate.
                    if (getArguments() == null) return@setOnClickListener
                    val from = getArguments()?.getString("from", "")
                    nextFragment =
                        DiagnosticSummaryFragment.newInstance(from!!)
                    tag = "diagnosticSummary"
                }
                addFragment(nextFragment, tag)
            } else {
                CommonUtils.showToast(getContext(), "Please select lab first")
            }
        }
    }

    /**
     * Marks every row whose center_id equals the chosen one and clears the rest, e.g. ids [3,7,9]
     * with 7 chosen give isSelected 0,1,0; rows with duplicate ids would all be marked.
     */
    override fun onDiagnosticCenterSelected(center: DiagnosticCenterItem?) {
        selectedCenter = center
        for (i in centerList.indices) {
            if (centerList[i]!!.center_id == (if (selectedCenter != null) selectedCenter!!.center_id else null)) {
                centerList[i]!!.isSelected = 1
            } else {
                centerList[i]!!.isSelected = 0
            }
        }
        adapterDiagnostic.notifyDataSetChanged()
    }

    /**
     * The reasons arrive as one comma-separated string, e.g. "a,b" becomes ["a","b"] for the
     * dialog; an empty string shows nothing.
     */
    override fun showSelectionError(reasons: String?) {
        if (reasons!!.length > 0) {
            val reasonsSplit = reasons.split(",")
            showReasonList(reasonsSplit as ArrayList<String>)
        }
    }

    /**
     * The swipe spinner mirrors the presenter's loading state, and ?. skips the update when the
     * view lookup returns null.
     */
    override fun showLoading() {
        super.showLoading()
        swipe?.isRefreshing =
            true
    }

    override fun hideLoading() {
        super.hideLoading()
        swipe?.isRefreshing =
            false
    }

    /**
     * The dialog needs an attached fragment for getString and a context, so it is shown only while
     * added.
     */
    override fun onError(msg: String) {
        super.onError(msg.orEmpty())
        if (isAdded) {
            CommonUtils.showErrorDialog(getContext(), getString(R.string.error_title), msg)
        }
    }

    /**
     * updateRateDisplay runs before setShowAmount so the adapter receives the discountHidden value
     * for this list.
     */
    override fun showDiagnosticCenters(centers: MutableList<DiagnosticCenterItem?>?) {
        centerList.clear()
        updateRateDisplay(centers!!)
        centerList.addAll(centers)
        adapterDiagnostic.setShowAmount(discountHidden)
        adapterDiagnostic.notifyDataSetChanged()
    }

    // Shows a single common rate on top when every center has the same discounted amount
    private fun updateRateDisplay(items: MutableList<DiagnosticCenterItem?>) {
        // "0" means no common rate, e.g. amounts ["500","500"] end as "500" and are shown on top,
        // ["500","450","450"] become "0" at the second item and stay "0", and an empty list also
        // stays "0" and hides the label.
        var common: String? = "0"
        for (i in 0 until items.size) {
            if (i == 0) {
                common = items.get(i)!!.total_discounted_amount
                continue
            }
            if (common != items.get(i)!!.total_discounted_amount) {
                common = "0"
            }
        }
        if (common != "0") {
            txt_center_rate.visibility = View.VISIBLE
            txt_center_rate.setText(
                CommonUtils.formatCurrency(
                    getResources(),
                    common,
                    true
                )
            )
            discountHidden = false
        } else {
            txt_center_rate.visibility = View.GONE
            discountHidden = true
        }
    }

    @Subscribe
    fun onEvent(nameHolder: NameHolder) {
        // With CALL_PHONE granted, the event's name value is dialed as the number; otherwise the
        // permission is requested with code 1001 and nothing is dialed from this event.
        if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.CALL_PHONE)) {
            CommonUtils.dialNumber(getActivity(), nameHolder.name)
        } else {
            requestAppPermissions(
                arrayOf<String>(Manifest.permission.CALL_PHONE),
                1001
            )
        }
    }

    @Subscribe
    fun onEvent(locationHolder: LocationHolder) {
        // Distances are fetched only once per loaded list, only when no request is in flight, and
        // only when there are centers to measure.
        if (isAdded) txt_location_note.visibility =
            View.GONE
        if (distanceSortPending && !distanceRequestPending && centerList.size > 0) {
            val origin = locationHolder.latLng
            fetchDistances(origin)
        }
    }

    @Subscribe
    fun onEvent(fetchingLocationEvent: FetchingLocationEvent) {
        // Shows the note while the activity is still working out the location; a LocationHolder
        // event hides it again.
        txt_location_note.visibility =
            View.VISIBLE
        txt_location_note.setText("Fetching your location...")
    }

    private fun requestCenterList() {
        // Gson turns the request list into a JsonArray, the form the presenter's
        // getDiagnosticCenters takes.
        val gson = GsonBuilder().create()
        val myCustomArray = gson.toJsonTree(testRequest).getAsJsonArray()
        diagnosticCenterPresenter.getDiagnosticCenters(myCustomArray)
    }

    // The home collection center stays out of the distance sort and is put back on top afterwards
    private fun fetchDistances(origin: LatLng?) {
        // Only index 0 is checked, so a home collection center in any other position is sorted
        // with the rest.
        var homeCollectionCenter: DiagnosticCenterItem? = null
        if (centerList[0]!!.is_home_blood_collection == 1) {
            homeCollectionCenter = centerList.removeAt(0)
            adapterDiagnostic.notifyDataSetChanged()
        }
        // Destinations are "lat,lng" strings joined by "|", e.g. two centers give
        // "12.9,77.5|13.0,77.6", in the same order as centerList.
        val numbers: MutableList<String?> = ArrayList<String?>()
        for (i in 0 until centerList.size) {
            DebugLog.log(
                "Lockets LatLng: index: " + i + " ->" + centerList[i]!!.center_latitude + "," + centerList[i]!!.center_longitude
            )
            numbers.add(centerList[i]!!.center_latitude + "," + centerList[i]!!.center_longitude)
        }

        val destinationString = numbers.joinToString("|")
        // The path is relative to the maps client's base URL, and the origin must be non-null
        // here.
        val book = "maps/api/distancematrix/json?units=metric&origins=" + origin!!.latitude + "," + origin.longitude
        var url = book + "&destinations=" + destinationString
        url = url + "&key=YOUR_GOOGLE_MAPS_API_KEY"

        txt_location_note.visibility = View.VISIBLE
        // Set before enqueue so location events that arrive while waiting skip the fetch.
        setDistanceRequestPending(true)

        val apiService = ApiClient.getMapsClient().create(
            ApiService::class.java
        )
        // Copied for the callback, which may run after a refresh has changed the fields.
        val finalHomeCollectionCenter = homeCollectionCenter
        val requestGeneration = distanceGeneration
        val call = apiService.getGoogleMatrixResponse(url)
        call.enqueue(object : Callback<GoogleMatrixAPIResponse> {
            override fun onResponse(call: Call<GoogleMatrixAPIResponse>, response: Response<GoogleMatrixAPIResponse>) {
                // Results are dropped if the fragment is detached or a refresh has happened since
                // this call was made.
                if (isAdded && requestGeneration == distanceGeneration) {
                    txt_location_note.visibility = View.GONE
                    if (response.body() != null && response.body()!!.status.equals("OK")) {
                        // Row 0 holds one element per destination in request order, so element i
                        // belongs to centerList[i]; distance.value is stored as given by the API,
                        // in metres.
                        for (i in 0 until response.body()!!.rows!!.get(0).elements!!.size) {
                            if (response.body()!!.rows!!.get(0).elements!!.get(i)
                                    .status.equals("OK")
                            ) {
                                DebugLog.log(
                                    "Lockets LatLng: OK index: " + i + " ->" + centerList[i]!!.center_latitude + "," + centerList[i]!!.center_longitude
                                )
                                centerList[i]!!.center_distance =
                                    response.body()!!.rows!!.get(0).elements!!.get(i)
                                        .distance!!.value.toDouble()
                                centerList[i]!!.distanceText =
                                    response.body()!!.rows!!.get(0).elements!!.get(i)
                                        .distance!!.text
                            } else {
                                if (centerList.size >= 0) {
                                    DebugLog.log(
                                        "Lockets LatLng: NOT OK index: " + i + " ->" + centerList[i]!!.center_latitude + "," + centerList[i]!!.center_longitude
                                    )
                                    // Unreachable destinations get Double.MAX_VALUE so they sort
                                    // to the end.
                                    centerList[i]!!.center_distance = Double.MAX_VALUE
                                }
                            }
                        }
                        // sortedBy is stable, so centers with equal distances keep their relative
                        // order.
                        val sortedCenters = centerList.sortedBy({ it!!.center_distance })
                        centerList.clear()
                        centerList.addAll(sortedCenters)
                        adapterDiagnostic.notifyDataSetChanged()
                        setDistanceSortPending(false)
                        setDistanceRequestPending(false)

                        for (i in 0 until centerList.size) {
                            DebugLog.log(
                                "Lockets distance index: " + i + " ->" + centerList[i]!!.center + " : " + centerList[i]!!.center_address + " - " + centerList[i]!!.center_latitude + "," + centerList[i]!!.center_longitude
                            )
                        }

                        // The home collection center goes back to index 0 only after sorting, so
                        // it always heads the list.
                        if (finalHomeCollectionCenter != null) {
                            centerList.add(0, finalHomeCollectionCenter)
                            adapterDiagnostic.notifyDataSetChanged()
                        }
                    } else {
                        // A missing body or a non-OK top-level status falls back to straight-line
                        // distances.
                        calculateLocalDistances(origin, finalHomeCollectionCenter)
                    }
                }
            }

            override fun onFailure(call: Call<GoogleMatrixAPIResponse>, t: Throwable) {
                if (isAdded && requestGeneration == distanceGeneration) {
                    // A network failure also falls back to local distances before the error toast.
                    calculateLocalDistances(origin, finalHomeCollectionCenter)
                    if (isAdded) {
                        txt_location_note.visibility =
                            View.GONE
                        Toast.makeText(getContext(), "Error - " + t.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })
    }

    fun setDistanceSortPending(distanceSortPending: Boolean) {
        this.distanceSortPending = distanceSortPending
    }

    fun setDistanceRequestPending(distanceRequestPending: Boolean) {
        this.distanceRequestPending = distanceRequestPending
    }

    // Straight-line distances, used when the distance matrix result is not available
    fun calculateLocalDistances(origin: LatLng?, finalHomeCollectionCenter: DiagnosticCenterItem?) {
        // Clearing both flags marks the list as sorted, so later location events do not fetch
        // again until a refresh.
        setDistanceSortPending(false)
        setDistanceRequestPending(false)

        // Centers with blank coordinates or a null distance keep whatever center_distance they
        // already had; here the value is in kilometres, e.g. 2345 m gives 2.345 and "2.3 kms",
        // with the decimal sign following the default locale.
        for (i in centerList.indices) {
            val latS = centerList[i]!!.center_latitude
            val lonS = centerList[i]!!.center_longitude
            if (latS != null && latS.isNotEmpty() && lonS != null && lonS.isNotEmpty()) {
                val dest = LatLng(latS.toDouble(), lonS.toDouble())
                val distance = DateExperienceUtils().distanceMeters(origin, dest)
                if (distance != null) {
                    val km = distance / 1000.0
                    centerList[i]!!.center_distance = km
                    centerList[i]!!.distanceText = String.format("%.1f", km) + " kms"
                }
            }
        }

        // sort list and repopulate adapter
        val sortedCenters = centerList.sortedBy({ it!!.center_distance })
        centerList.clear()
        centerList.addAll(sortedCenters)
        adapterDiagnostic.notifyDataSetChanged()

        if (finalHomeCollectionCenter != null) {
            centerList.add(0, finalHomeCollectionCenter)
            adapterDiagnostic.notifyDataSetChanged()
        }
    }

    /**
     * The dialog reads its entries from "reason_list" and is shown only when a fragment manager is
     * present.
     */
    private fun showReasonList(reasons: ArrayList<String>) {
        val dialog = PhoneListDialog()
        val args = Bundle()
        args.putStringArrayList("reason_list", reasons)
        dialog.setArguments(args)
        dialog.setCancelable(true)
        if (getFragmentManager() != null) {
            dialog.show(getFragmentManager()!!, "phoneListing")
        }
    }

    /**
     * The adapter wraps centerList itself, which is why the rest of the fragment mutates that list
     * and then calls notifyDataSetChanged.
     */
    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(getActivity())
        val mDividerItemDecoration = DividerItemDecoration(
            rv_diagnostic_centers.context,
            linearLayoutManager.orientation
        )
        rv_diagnostic_centers.layoutManager = linearLayoutManager
        rv_diagnostic_centers.addItemDecoration(mDividerItemDecoration)
        adapterDiagnostic = DiagnosticCenterAdapter(getActivity() as Context, centerList, this)
        rv_diagnostic_centers.setHasFixedSize(true)
        rv_diagnostic_centers.adapter = adapterDiagnostic
    }
}
