/*
 * Shows a searchable list of lockers grouped by zone, lets the user pick one, and submits it
 * through AddNewLockerPresenter. onActivityCreated creates the presenter and loads lockers.
 * onLockersLoaded fills listLockers, which is the list the adapter shows, and listLockersTemp,
 * which is the full copy that search filters from. When a LocationHolder event arrives,
 * fetchDistances asks the Distance Matrix API for distances from the user's position, or falls
 * back to straight-line distances in computeDistances, then re-sorts and regroups both lists by
 * zone. The flags locationSortPending and fetchingDistances make that sort happen once, with at
 * most one request in flight.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewlocker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import app.event.LocationFetchingEvent
import app.event.LocationHolder
import app.event.LockerHolder
import app.main.core.events.AddressRefreshEvent
import app.network.callback.ApiClient
import app.network.callback.ApiService
import com.google.android.gms.maps.model.LatLng
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse.Address
import com.belravel.b2c.data.network.models.requests.AddNewLockerRequest
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse
import com.belravel.b2c.data.network.models.responses.GetLockersResponse.ModelLocker
import com.belravel.b2c.data.network.models.responses.GoogleMatrixAPIResponse
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.OrderSummaryFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_add_locker_in_address.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class NewLockerFragment: BaseFragment(), AddNewLockerView {

    /**
     * List handed to the adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged. Search may narrow it to a subset of listLockersTemp.
     */
    lateinit var listLockers: ArrayList<ModelLocker>
    /**
     * Unfiltered list of the same ModelLocker objects, so field changes such as distance or
     * isSelected on one object show in both lists.
     */
    lateinit var listLockersTemp: ArrayList<ModelLocker>
    lateinit var adapter: LockerListAdapter
    private var presenter: AddNewLockerPresenter<AddNewLockerView>? = null
    /**
     * Value of the "from" argument. onAddressAdded branches on it, and the empty default falls to
     * the order summary branch.
     */
    private var fromFragment: String = ""
    /**
     * Stays null until setSelectedLocker runs. submitSelectedLocker refuses to submit while it is
     * null.
     */
    private var selectedLocker: ModelLocker? =null

    /**
     * True until distances have been applied once, either by a matrix result with status OK or by
     * computeDistances. After that, LocationHolder events no longer trigger a sort.
     */
    var locationSortPending: Boolean = true

    /**
     * True while a distance matrix request is in flight, so onEvent(LocationHolder) cannot start a
     * second one.
     */
    var fetchingDistances = false





    companion object Factory {
        /**
         * Stores from under "from". Bundle.getString with a default also returns "" when the
         * stored value is null.
         */
        fun newInstance(from: String?): NewLockerFragment {

            val fragment = NewLockerFragment()
            val bundle = Bundle()
            bundle.putString("from", from)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_locker_in_address
    }

    override fun initViews() {
        txt_default_title.text = getString(R.string.locker_list_page_title)
        if (arguments != null) {
            fromFragment = arguments!!.getString("from", "")
        }
        // The lists must exist before the adapter is built, and before onLockersLoaded or
        // filterLockers touch them.
        listLockers = ArrayList()
        listLockersTemp = ArrayList()
        adapter = LockerListAdapter(activity as Context, listLockers, this)
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val dividerItemDecoration = DividerItemDecoration(
                rcLockers.getContext(),
                mLayoutManager.getOrientation()
        )
        rcLockers.setLayoutManager(mLayoutManager)
        rcLockers.addItemDecoration(dividerItemDecoration)
        rcLockers.setHasFixedSize(true)
        rcLockers.adapter = adapter
        (context as MainActivity).checkLocationPermissions()

        hideKeyboard(et_search)
    }

    override fun onViewReady() {
        super.onViewReady()
        img_default_back.setOnClickListener { v: View? ->
            hideKeyboard(et_search)
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
        txt_submit.setOnClickListener{v:View? ->
            hideKeyboard(et_search)

            submitSelectedLocker()
        }
        img_map.setOnClickListener { v: View? ->
            hideKeyboard(et_search)

            // Passes the currently shown list, so an active search limits which lockers the map
            // gets.
            addFragment(LockerMapFragment.newInstance("addNewLocker", listLockers), "addNewLocker")
            FirebaseLogHelper.firebaseLogEvent(activity!!, "locker_list_mapview")

        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Re-filters on every keystroke.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // filter your list from your input
                filterLockers(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    private fun submitSelectedLocker() {
        if (selectedLocker!=null){
            val LockerRequest = AddNewLockerRequest()
            LockerRequest.locker_id = selectedLocker?.id.toString()
            presenter?.addNewLocker(LockerRequest)
        }else{
            // Shown when nothing has been picked through setSelectedLocker.
            showMessageDialog(firstDialogType, getString(R.string.error_title),"Select Locker and then submit", null)
        }
    }

    /**
     * Routes on fromFragment. "uploadPrescription" posts the Address on NYBus and pops back.
     * "accountProfile" toasts, posts AddressRefreshEvent and pops back. Any other value opens
     * OrderSummaryFragment with the address under "selectedaddress". The data!! throws if the
     * response has no data.
     */
    override fun onAddressAdded(addNewAddressResponse: AddNewAddressResponse) {
        val address: Address = addNewAddressResponse.data!!
        when (fromFragment) {
            "uploadPrescription" -> {
                NYBus.get().post(address)
                if (fragmentManager == null) {
                    return
                }
                fragmentManager?.popBackStack()
            }
            "accountProfile" -> {
                activity?.let { ViewUtils.showToast(it, addNewAddressResponse.mobile_msg!!) }
                NYBus.get().post(AddressRefreshEvent())
                if (fragmentManager == null) {
                    return
                }
                fragmentManager?.popBackStack()

            }
            else -> {
                CommonUtils.showToast(activity as Context, "Redirecting to Order Summary")
                val orderSummaryFragment: Fragment = OrderSummaryFragment()
                val bundle = Bundle()
                bundle.putParcelable("selectedaddress", address)
                orderSummaryFragment.arguments = bundle
                addFragment(orderSummaryFragment, "ordersummary")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view is attached before loadLockers, so the presenter's callbacks have a view to
        // reach.
        presenter = AddNewLockerPresenter()
        presenter!!.attachView(this)
        presenter?.loadLockers()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onError(msg: String) {
        super.onError(msg)
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    /**
     * Copies the lockers into both lists and marks a header on each locker whose zone_id differs
     * from the previous one's. For zones [A, A, B], showHeader becomes 1, 0, 1. A zone that
     * reappears later gets a second header, and a null entry throws at the !!.
     */
    override fun onLockersLoaded(lockers: ArrayList<ModelLocker?>) {
        listLockers.clear()
        listLockersTemp.clear()

        var prevZone = ""

        for(i in lockers.indices){
            if(prevZone != lockers[i]!!.zone_id){
                lockers[i]!!.showHeader = 1
                prevZone = lockers[i]!!.zone_id
            }else{
                lockers[i]!!.showHeader = 0
            }
            listLockers.add(lockers.get(i)!!)
            listLockersTemp.add(lockers.get(i)!!)
        }
        adapter.notifyDataSetChanged()
        // With lockers, the map and submit controls are shown. With none, they are hidden and a
        // popup offers only a way back.
        if (listLockers.size > 0) {
            img_map.visibility = View.VISIBLE
            txt_submit.visibility = View.VISIBLE

        } else {
            img_map.visibility = View.GONE
            txt_submit.visibility = View.GONE

            showErrorPopup(
                context!!,
                "Message",
                getString(R.string.no_locker_message)
            )

        }
    }

    // Shows an error popup; pressing OK closes it and leaves this screen
    private fun showErrorPopup(context: Context, title: String, message: String) {
        // The dialog cannot be cancelled by touch or back, so OK is the only way out, and it also
        // pops this fragment.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_fragment_common_msg)
        dialog.setTitle(null)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val txtTitle = dialog.findViewById<View>(R.id.txtTitle) as TextView
        val txtMsg = dialog.findViewById<View>(R.id.txtMsg) as TextView
        val txtOK = dialog.findViewById<View>(R.id.txtOK) as TextView
        val imgLoader = dialog.findViewById<View>(R.id.lottieLoaderImg) as ImageView
        txtTitle.text = title
        txtMsg.text = message
        ViewUtils.setVisible(imgLoader, true)
        imgLoader.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_popup_error))
        txtOK.setOnClickListener {
            dialog.dismiss()
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.PassChangeDialogAnimation
        dialog.show()
    }

    /**
     * Rebuilds listLockers from listLockersTemp. A blank or whitespace-only key restores every
     * locker. Otherwise a locker stays if the lowercased "zone_name name location" contains the
     * trimmed, lowercased key: " Mall " keeps a locker whose location is "City Mall". showHeader
     * flags are not recomputed here.
     */
    private fun filterLockers(key: String) {
        val searchKey = key.trim().lowercase(Locale.getDefault())
        listLockers.clear()
        if (searchKey.isEmpty()) {
            for (i in listLockersTemp.indices) {
                listLockers.add(listLockersTemp[i])
            }
        } else {
            for (i in listLockersTemp.indices) {
                val locker  = listLockersTemp.get(i)
                // The fields are joined with spaces, so a key can also match across the end of one
                // field and the start of the next.
                val searchField = locker.zone_name.lowercase(Locale.getDefault()) + " " +	locker.name.lowercase(Locale.getDefault()) + " "+ locker.location.lowercase(Locale.getDefault())
                if( searchField.contains(searchKey)) {
                    listLockers.add(locker)
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun hideKeyboard(view: View?) {
        if (view != null) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Builds destinations from listLockers in order as "lat,lng" pairs joined by "|", for example
     * "a,b|c,d". Element j of the response therefore belongs to listLockers[j].
     */
    private fun fetchDistances(latlng: LatLng) {
        var latlngList = ArrayList<String>()
        for (i in listLockers.indices){

            DebugLog.log("Lockets LatLng: index: $i ->${listLockers[i].latitude},${listLockers[i].longitude}")
            latlngList.add("${listLockers[i].latitude},${listLockers[i].longitude}")
        }
        var destinations = latlngList.joinToString("|")
        var googleMapsURL = "maps/api/distancematrix/json?units=metric&origins=" +
                latlng.latitude +
                "," +
                latlng.longitude +
                "&destinations=${destinations}&key=YOUR_GOOGLE_MAPS_API_KEY"

        // The flag is set before enqueue, so location events arriving meanwhile are ignored.
        txt_location_note.visibility = View.VISIBLE
        fetchingDistances = true

        val apiInterface =
            ApiClient.getMapsClient().create(ApiService::class.java)
        val call = apiInterface.getGoogleMatrixResponse(googleMapsURL)
        call.enqueue(object : Callback<GoogleMatrixAPIResponse> {
            override fun onResponse(call: Call<GoogleMatrixAPIResponse>, response: Response<GoogleMatrixAPIResponse>) {
                // The callback can arrive after the fragment is detached. The views are only
                // touched while it is added.
                if(isAdded){
                    txt_location_note.visibility = View.GONE
                    // A missing body only clears the in-flight flag. locationSortPending stays
                    // true, so a later LocationHolder event retries.
                    val myResponse: GoogleMatrixAPIResponse = response.body() ?: run {
                        fetchingDistances = false
                        return
                    }
                    // Applied only if the element count still equals the shown list size, because
                    // results are written back by index, and only while no filter narrows that list.
                    if(myResponse.rows.isNotEmpty() && myResponse.rows[0].elements.size == listLockers.size
                        && listLockers.size == listLockersTemp.size){
                        // Any other top-level status falls back to straight-line distances from
                        // the same origin.
                        if(myResponse.status == "OK") {
                            for(j in 0 until myResponse.rows[0].elements.size){

                                // A failed element gets Double.MAX_VALUE so it sorts after every
                                // measured locker, and its distanceText is left unchanged.
                                if(myResponse.rows[0].elements[j].status == "OK"){
                                    DebugLog.log("Lockets LatLng: OK index: $j ->${listLockers[j].latitude},${listLockers[j].longitude}")
                                    // With the Distance Matrix API, distance.value is in metres
                                    // and distance.text is the display string.
                                    listLockers[j].distance = myResponse.rows[0].elements[j].distance.value.toDouble()
                                    listLockers[j].distanceText = myResponse.rows[0].elements[j].distance.text
                                }else{
                                    DebugLog.log("Lockets LatLng: NOT OK index: $j ->${listLockers[j].latitude},${listLockers[j].longitude}")
                                    listLockers[j].distance = Double.MAX_VALUE                                }
                            }
                            // groupBy keeps keys in first-appearance order and items in sorted
                            // order. Sorted [B1 1 km, A1 2 km, B2 3 km] gives B1, B2, A1, so zones
                            // are ordered by their nearest locker.
                            var newList = listLockers.sortedWith(DistanceComparator())

                            val grouped = newList.groupBy { it.zone_id }
                            setGroupedLockers(grouped)
                            locationSortPending = false
                            fetchingDistances = false

                            // Runs after setGroupedLockers, so it logs the new order.
                            for(index in 0 until listLockers.size) {
                                DebugLog.log("Lockets distance index: $index ->${listLockers[index].name} : ${listLockers[index].location} - ${listLockers[index].latitude},${listLockers[index].longitude}")

                            }

                        }else{
                            computeDistances(latlng)
                        }

                    }else{
                        // On a size mismatch or empty rows, nothing is applied and
                        // locationSortPending stays true.
                        fetchingDistances = false
                    }
                }
            }

            override fun onFailure(call: Call<GoogleMatrixAPIResponse>, t: Throwable) {
                fetchingDistances = false
                if(isAdded){
                    // The fallback runs only when no search narrows the list. Otherwise sorting
                    // waits for a later location event.
                    if(listLockersTemp.size == listLockers.size){
                        computeDistances(latlng)
                    }
                    txt_location_note.visibility = View.GONE
                    Toast.makeText(context, "Error - " + t.message, Toast.LENGTH_SHORT).show()

                }
            }
        })


    }


    /**
     * Straight-line fallback. It clears both flags first, so it counts as the one sort even if
     * some lockers lack coordinates. A distance of 2500 from distanceMeters becomes 2.5 and "2.5
     * kms". The formatting uses the default locale, so the decimal separator can vary.
     */
    fun computeDistances(latlng: LatLng){
        fetchingDistances = false
        locationSortPending = false
        for(i in 0 until listLockers.size){
            if(listLockers[i].latitude != null && listLockers[i].latitude.isNotEmpty()
                && listLockers[i].longitude != null && listLockers[i].longitude.isNotEmpty()){
                var selectedLatLng = LatLng(
                    listLockers[i].latitude.toDouble(),
                    listLockers[i].longitude.toDouble()
                )
                var distance = DateExperienceUtils().distanceMeters(latlng, selectedLatLng)
                // When distanceMeters gives null, the locker keeps its earlier distance.
                if(distance != null){
                    listLockers[i].distance = distance/1000
                    listLockers[i].distanceText = String.format("%.1f", distance/1000) + " kms"
                }
            }
        }

        // Same sort-then-group step as the matrix path, giving the same zone ordering.
        var newList = listLockers.sortedWith(ZoneDistanceComparator())
        val grouped = newList.groupBy { it.zone_id }
        setGroupedLockers(grouped)

    }


    /**
     * Flattens the grouped map, in its iteration order, into both lists and recomputes showHeader.
     * Both lists then hold the same full ordering.
     */
    fun setGroupedLockers(grouped: Map<String, List<ModelLocker>>){
        listLockers.clear()
        listLockersTemp.clear()

        // Carried across entries. Since groupBy keys are distinct, the first locker of each group
        // gets showHeader 1 and the rest 0.
        var prevZone = ""

        grouped.entries.forEach{
            for(i in 0 until it.value.size){
                if(prevZone != it.value[i].zone_id){
                    it.value[i].showHeader = 1
                    prevZone = it.value[i].zone_id
                }else{
                    it.value[i].showHeader = 0
                }
                listLockers.add(it.value[i])
                listLockersTemp.add(it.value[i])
            }


        }
        adapter.notifyDataSetChanged()

    }


    /**
     * Starts a distance fetch only while the sort is still pending, no request is running, and
     * lockers are loaded. An event that comes before the lockers load is dropped but leaves
     * locationSortPending true.
     */
    @Subscribe
    fun onEvent(eventMessage: LocationHolder){
        txt_location_note.visibility = View.GONE
        if(locationSortPending && !fetchingDistances){
            if (listLockers.size > 0) {
                fetchDistances(eventMessage.latLng)

            }
        }

    }

    /**
     * Shows the progress note until LocationHolder hides it.
     */
    @Subscribe
    fun onEvent(eventMessage: LocationFetchingEvent){
        txt_location_note.visibility = View.VISIBLE
        txt_location_note.text = "Fetching your location..."
    }

    /**
     * Submits the event's locker directly, without using or changing selectedLocker.
     */
    @Subscribe
    fun onEvent(eventMessage: LockerHolder){
        val LockerRequest = AddNewLockerRequest()
        LockerRequest.locker_id = eventMessage.locker.id.toString()
        presenter?.addNewLocker(LockerRequest)
    }

    /**
     * Marks isSelected 1 on lockers whose id matches and 0 on all others, in both lists. The
     * second loop covers lockers hidden by the current search, so the mark survives when the
     * filter is cleared.
     */
    fun setSelectedLocker(loc: ModelLocker){
        selectedLocker = loc
        for(i in 0 until listLockers.size){
            val shouldSelect = if( listLockers[i].id == selectedLocker?.id)  1 else 0
            listLockers[i].isSelected = shouldSelect
        }
        adapter.notifyDataSetChanged()

        for(i in 0 until listLockersTemp.size){
            val shouldSelectTemp = if( listLockersTemp[i].id == selectedLocker?.id)  1 else 0
            listLockersTemp[i].isSelected = shouldSelectTemp
        }


    }

    override fun showLoading() {
        super.showLoading()
        // Safe call, because the view may already be gone when loading ends.
        progressbar?.visibility = View.VISIBLE
    }
    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE

    }


}
