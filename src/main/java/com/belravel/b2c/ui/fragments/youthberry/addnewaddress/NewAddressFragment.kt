/*
 * The fragment lets a user enter a new address or edit an existing one (name, mobile, two address
 * lines, landmark, zone and type) and sends it through AddNewAddressPresenter. onActivityCreated
 * creates the presenter and asks for the zone list, which comes back through showZones and feeds
 * the ZoneListingDialog opened from the zone field. The chosen zone arrives as a ZoneHolder event
 * in onEvent, which stores it and closes the dialog. submitAddress validates the form and calls
 * editAddress or addNewAddress, and the presenter's reply lands in showAddressAdded, which picks
 * the next screen from the "from" argument.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewaddress

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.base.fragment.BaseFragment
import app.dialog2.ZoneListingDialog
import app.main.core.events.AddressRefreshEvent
import app.event.ZoneHolder
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.data.network.models.other.other.ListItemCity
import com.belravel.b2c.data.network.models.requests.AddNewAddressRequest
import com.belravel.b2c.data.network.models.requests.address.ZoneListingRequest
import com.belravel.b2c.data.network.models.requests.common.PaginationRequest
import com.belravel.b2c.data.network.models.responses.AddNewAddressResponse
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import com.belravel.b2c.ui.fragments.scheduleAppointment.ScheduleAppointmentFragment
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.OrderSummaryFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

/**
 * Implements AddNewAddressView so the presenter can report loading, errors, zones and the saved
 * address back to this screen.
 */
class NewAddressFragment: BaseFragment(), AddNewAddressView {

    private var presenter: AddNewAddressPresenter<AddNewAddressView>? = null
    /**
     * When non-null, the screen is in edit mode, and submitAddress sends this address's id with an
     * edit request.
     */
    private var address: AddressListingResponse.Address? = null
    /**
     * Stays empty until a type is picked or prefilled, and submitAddress refuses to send while it
     * is empty.
     */
    private var addressType: String = ""
    /**
     * Routing key read from the "from" argument; it is empty when no argument is given, which
     * sends showAddressAdded down its default branch.
     */
    private var fromFragment: String = ""
    /**
     * Empty until showZones runs, so opening the zone picker before the zone request returns shows
     * an empty list.
     */
    private var zoneList = ArrayList<ZoneListingResponse.Data>()
    /**
     * Its id becomes zone_id on submit; it starts as a blank Data() until a zone is prefilled or
     * picked.
     */
    private var zone: ZoneListingResponse.Data = ZoneListingResponse.Data()
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_new_address
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = "Add New Address"
        val args = arguments
        // The getString default makes a missing "from" key read as empty rather than null.
        if(args!=null){
             fromFragment = args.getString("from", "")
        }
        address = if(args!=null){
            args.getParcelable("address")
        }else{
            null
        }
        if(address!=null){
            // The !! throws if an address is passed in without a zone.
            zone = address?.zone!!
            requireView().findViewById<EditText>(R.id.et_firstname).setText(address?.first_name)
            requireView().findViewById<EditText>(R.id.et_lastname).setText(address?.last_name)
            requireView().findViewById<EditText>(R.id.et_mobile).setText(address?.mobile)
            requireView().findViewById<EditText>(R.id.et_addressline1).setText(address?.address_1)
            requireView().findViewById<EditText>(R.id.et_addressline2).setText(address?.address_2)
            requireView().findViewById<EditText>(R.id.et_landmark).setText(address?.landmark)
            requireView().findViewById<TextView>(R.id.et_zone).text = zone.title
            // The type is lowercased before matching, so "Home" selects home. Any other value
            // leaves addressType empty with no radio checked, and submit then asks for a type.
            when (address?.type?.lowercase()) {
                "home" -> {
                    addressType = "home"
                    requireView().findViewById<RadioButton>(R.id.rdHome).isChecked = true

                }
                "work" -> {
                    addressType = "work"
                    requireView().findViewById<RadioButton>(R.id.rdWork).isChecked = true
                }
                "other" -> {
                    addressType = "other"
                    requireView().findViewById<RadioButton>(R.id.rdOther).isChecked = true
                }
            }
            requireView().findViewById<TextView>(R.id.txt_submit).text = "SAVE"
            requireView().findViewById<TextView>(R.id.txt_default_title).text = "Update Address"
        }else{
            // New-address mode prefills the user's own name and mobile; the zone label shows the
            // title of the blank default zone.
            requireView().findViewById<EditText>(R.id.et_firstname).setText(userData?.first_name)
            requireView().findViewById<EditText>(R.id.et_lastname).setText(userData?.last_name)
            requireView().findViewById<EditText>(R.id.et_mobile).setText(userData?.mobile)
            requireView().findViewById<TextView>(R.id.et_zone).text = zone.title
        }

        // From the account profile the button reads SAVE even when adding a new address.
        if (fromFragment=="accountProfile"){
            requireView().findViewById<TextView>(R.id.txt_submit).text = "SAVE"
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            // Pops this screen and then hides the keyboard.
            fragmentManager?.popBackStack()
            toggleActivityKeyboard(false)
        }
        requireView().findViewById<TextView>(R.id.txt_submit).setOnClickListener{
            submitAddress()
            toggleActivityKeyboard(false)
        }
        // Maps the checked radio id to a type string. clearCheck reports no matching id, so
        // clearForm resets addressType itself.
        requireView().findViewById<RadioGroup>(R.id.radioGroupAddressType).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rdHome -> {
                    setAddressType("home")
                }
                R.id.rdOther -> {
                    setAddressType("other")
                }
                R.id.rdWork -> {
                    setAddressType("work")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.et_zone).setOnClickListener {
            val dialog = ZoneListingDialog()
            val args = Bundle()
            // Hands the cached zone list to the dialog; the selected zone comes back through the
            // ZoneHolder onEvent.
            args.putParcelableArrayList("popup_data", zoneList)
            // Send the arrays list
            dialog.arguments = args
            dialog.setCancelable(true)
            val ft = fragmentManager
            // With no fragment manager, for example when the fragment is detached, the tap does
            // nothing.
            if (ft != null) {
                dialog.show(ft, "zoneListing")
            }
        }
        requireView().findViewById<TextView>(R.id.txt_default_reset).setOnClickListener {
            clearForm()
        }
    }

    private fun clearForm() {
        requireView().findViewById<EditText>(R.id.et_firstname).text.clear()
        requireView().findViewById<EditText>(R.id.et_lastname).text.clear()
        requireView().findViewById<EditText>(R.id.et_addressline1).text.clear()
        requireView().findViewById<EditText>(R.id.et_addressline2).text.clear()
        requireView().findViewById<EditText>(R.id.et_landmark).text.clear()
        requireView().findViewById<TextView>(R.id.et_zone).text = ""
        // Resetting the zone object as well as its label keeps a stale zone id from being sent
        // after a reset.
        zone = ZoneListingResponse.Data()
        requireView().findViewById<EditText>(R.id.et_mobile).text.clear()
        requireView().findViewById<RadioGroup>(R.id.radioGroupAddressType).clearCheck()
        // Resetting the type forces a new choice before the next submit.
        addressType = ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created here, so the view callbacks have nowhere to come from before
        // this point.
        presenter = AddNewAddressPresenter()
        presenter!!.attachView(this)
        // Requests zones with a default PaginationRequest; the result arrives in showZones.
        val zoneListingRequest = ZoneListingRequest(PaginationRequest(),  "")
        presenter!!.getZoneList(zoneListingRequest)
    }


    private fun submitAddress() {
        val firstName = requireView().findViewById<EditText>(R.id.et_firstname).text.toString().trim()
        val lastname = requireView().findViewById<EditText>(R.id.et_lastname).text.toString().trim()
        val mobile = requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()
        val addressline1 = requireView().findViewById<EditText>(R.id.et_addressline1).text.toString().trim()
        val addressline2 = requireView().findViewById<EditText>(R.id.et_addressline2).text.toString().trim()
        val landmark = requireView().findViewById<EditText>(R.id.et_landmark).text.toString().trim()
        // This local shadows the zone field. Validation checks only the displayed title, while the
        // request takes its id from the stored zone object.
        val zone = requireView().findViewById<TextView>(R.id.et_zone).text.toString().trim()

        val msg = when {
            firstName.isEmpty() -> {
                "Enter First Name"
            }
            lastname.isEmpty() -> {
                "Enter Last Name"
            }
            addressline1.isEmpty() -> {
                "Enter Building Name And Flat Number"
            }
            landmark.isEmpty() -> {
                "Enter Landmark"
            }
            zone.isEmpty() -> {
                "Select Zone"
            }
            mobile.isEmpty() -> {
                "Enter Mobile Number"
            }
            addressType.isEmpty() -> {
                "Select Address type"
            }
            else -> {
                val request = AddNewAddressRequest()
                request.first_name = firstName
                request.last_name = lastname
                request.mobile = mobile
                request.address_line_1 = addressline1
                request.address_line_2 = addressline2
                request.landmark = landmark
                request.type = addressType
                // this.zone is the field set by prefill or by the picker, not the local title
                // string.
                request.zone_id = this.zone.id.toString()
                // Edit mode adds the address id and returns early, so the error dialog below is
                // not reached.
                if(address!=null){
                    request.address_id = address!!.id.toString()
                    presenter?.editAddress(request)
                    return
                }
                presenter?.addNewAddress(request)
                return
            }

        }
        // Only reached when a validation message was chosen.
        CommonUtils.showErrorDialog(activity, "Message", msg)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading() {
        super.showLoading()
        // Safe-call lookups avoid a crash if the presenter finishes after the view is gone.
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun onError(msg: String){
        super.onError(msg)
        // Shows the presenter's error text in the same dialog used for validation messages.
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    override fun showAddressAdded(response: AddNewAddressResponse) {
        val address = response.data
        // Chooses the follow-up by caller: post the address and go back, refresh and go back,
        // continue to appointment scheduling, or open the order summary.
        when (fromFragment) {
            "uploadPrescription" -> {
                // Posts the returned address object itself for the listening screen.
                NYBus.get().post(address)
                fragmentManager?.popBackStack()

            }
            "accountProfile" -> {
                // The !! throws if the response carries no mobile_msg.
                activity?.let { ViewUtils.showToast(it, response.mobile_msg!!) }
                NYBus.get().post(AddressRefreshEvent())
                fragmentManager?.popBackStack()

            }
            "diagnosticCenterList" -> {
                // Reads the stored diagnostic order, attaches the new address and saves it under
                // the same key before moving on.
                val diagnosticOrderProcessModel = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
                diagnosticOrderProcessModel.addressData = address
                FastSave.getInstance().saveObject("diagnostic_details", diagnosticOrderProcessModel)
                NYBus.get().post(AddressRefreshEvent())
                fragmentManager?.popBackStack()
                // The !! throws if the response has no data.
                addFragment(ScheduleAppointmentFragment.newInstance(address!!), "scheduleAppointment")
            }
            else -> {
                // Any other caller, including an empty key, opens the order summary on top without
                // popping this screen.
                CommonUtils.showToast(activity as Context, "Redirecting to Order Summary")
                val args = Bundle()
                val fragm = OrderSummaryFragment()
                args.putParcelable("selectedaddress", address)
                fragm.arguments = args
                addFragment(fragm, "ordersummary")
            }
        }
    }

    @Subscribe
    fun onEvent(selectedCity: ListItemCity) {
        selectedCity.id
        selectedCity.name
    }
    @Subscribe
    fun onEvent(holder: ZoneHolder) {
        val textView: TextView =requireView().findViewById(R.id.et_zone)
        textView.text = holder.zone.title
        zone = holder.zone
        // Close the zone picker once a zone has been chosen
        val fragm = fragmentManager?.findFragmentByTag("zoneListing")
        // The null check covers a dialog that is already gone.
        if (fragm != null) {
            (fragm as DialogFragment).dismissAllowingStateLoss()
        }

    }

    fun setAddressType(type: String) {
        addressType = type
    }

    override fun showZones(zones: ArrayList<ZoneListingResponse.Data>) {
        // Replaces the cached list, which the next zone-picker tap uses.
        zoneList = zones
    }

    override fun showAddressError(message: String) {
        // After an address error, shows the message, asks listeners to refresh and leaves the
        // screen, as the accountProfile branch does on success.
        activity?.let { ViewUtils.showToast(it, message) }
        NYBus.get().post(AddressRefreshEvent())
        fragmentManager?.popBackStack()
    }

    companion object Factory {
        /**
         * A null param gives add mode and a non-null one gives edit mode; from selects the route
         * taken after a successful save.
         */
        fun newInstance(from:String,param: AddressListingResponse.Address?): NewAddressFragment {
            val fragment = NewAddressFragment()
            val args = Bundle()
            args.putString("from", from)
            args.putParcelable("address", param)
            fragment.arguments = args
            return fragment
        }
    }

}
