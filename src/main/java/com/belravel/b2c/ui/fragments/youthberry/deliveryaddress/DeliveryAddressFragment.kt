/*
 * Lists the user's saved addresses and lets them pick, add or delete one. Its titles, panels and
 * next step depend on the "from" argument given to createInstance. initViews reads that argument
 * and sets up the screen and the adapter. onActivityCreated then attaches both presenters and
 * calls fetchAddressList, whose results come back through onAddressesLoaded, onCartCountLoaded and
 * showDeliveryDetails. selectAddress records selectedAddress, which the continue and payable
 * buttons need before they post it on NYBus or open the order summary or appointment screen. An
 * AddressRefreshEvent reloads the list, and the load callbacks return early once the view is gone.
 */
package com.belravel.b2c.ui.fragments.youthberry.deliveryaddress

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.core.events.AddressRefreshEvent
import app.base.fragment.BaseFragment
import app.mvp.CartPresenter
import app.mvp.CartView
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.data.network.models.other.other.CartCountReponse
import com.belravel.b2c.data.network.models.requests.address.DeleteAddressRequest
import com.belravel.b2c.data.network.models.requests.address.ManageAddressRequest
import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse
import com.belravel.b2c.ui.fragments.scheduleAppointment.ScheduleAppointmentFragment
import com.belravel.b2c.ui.fragments.youthberry.addnewaddress.NewAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.addnewlocker.NewLockerFragment
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.OrderSummaryFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.view.ViewUtils
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_select_delivery_address.*

class DeliveryAddressFragment : BaseFragment(), DeliveryAddressView, CartView {

    // Created and attached in onActivityCreated and set to null in onDestroyView, so the ?. calls
    // made through it do nothing after the view is destroyed.
    private var deliveryAddressPresenter: DeliveryAddressPresenter<DeliveryAddressView>? = null
    private var basePresenter: CartPresenter<CartView>? = null
    // Set only by selectAddress; both the continue and payable buttons show a "Please select
    // address" dialog instead of proceeding while it is null.
    private var selectedAddress: AddressListingResponse.Address? = null
    // The mode strings checked are "diagnosticCenterList", "uploadPrescription" and
    // "accountProfile"; any other value, including the empty default, takes the plain checkout
    // path.
    private var pageCalledFromFragment: String = "";
    lateinit var mLayoutManager: RecyclerView.LayoutManager
    lateinit var mAdapter: RecyclerView.Adapter<*>
    // The adapter is built on this list object, so onAddressesLoaded and selectAddress change it
    // in place instead of assigning a new list.
    private lateinit var rowItemsList: ArrayList<AddressListingResponse.Address>

    companion object Factory {
        // Bundle.getString with a default returns "" when the stored value is null, so
        // createInstance(null) ends up in the default checkout mode.
        fun createInstance(from: String?): DeliveryAddressFragment {
            val mFragment = DeliveryAddressFragment()
            val mBundle = Bundle()
            mBundle.putString("from", from)
            mFragment.arguments = mBundle
            return mFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_delivery_address
    }


    // Must run before any load callback, because onAddressesLoaded and selectAddress use
    // rowItemsList and mAdapter, which are assigned only here.
    override fun initViews() {

        arguments?.run {
            pageCalledFromFragment=getString("from","")
        }
        if(pageCalledFromFragment.equals("diagnosticCenterList")) {
            txt_default_title.text=getString(R.string.select_address_page_title)
            txt_add_new_address_title.text = "Home Collection"
            txt_add_new_address_description.visibility = View.GONE;
            ll_product_dynamics_description.visibility = View.GONE;
            txt_label1.text = "Collection Site"
            // The diagnostic flow keeps its order in FastSave under "diagnostic_details"; here its
            // discounted total becomes the payable amount shown at the bottom.
            val mDetailsData=FastSave.getInstance().getObject("diagnostic_details",DiagnosticOrderProcessModel::class.java)
            cardViewaddnewlocker.visibility=View.GONE
            rlPayable.visibility=View.VISIBLE
            txt_payable.text=CommonUtils.formatCurrency(resources,mDetailsData.centerData?.total_discounted_amount,false);
        }
        else if(pageCalledFromFragment.equals("uploadPrescription")){
            txt_default_title.text=getString(R.string.select_address_page_title)
            txt_add_new_address_description.visibility = View.GONE;
            ll_product_dynamics_description.visibility = View.VISIBLE;
            rlPayable.visibility=View.GONE
            txtContinue.visibility=View.VISIBLE
        }
        else if(pageCalledFromFragment.equals("accountProfile")){
            rlPayable.visibility=View.GONE
            txt_default_title.text=getString(R.string.manage_address_page_title)
            txt_label1.text = "Edit Address"
            txt_add_new_address_description.visibility = View.GONE;
            ll_product_dynamics_description.visibility = View.VISIBLE;
        }
        else{
            txt_default_title.text=getString(R.string.select_address_page_title)
            txt_add_new_address_description.visibility = View.GONE;
            ll_product_dynamics_description.visibility = View.VISIBLE;
        }
        rowItemsList = ArrayList()
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = mLayoutManager
        // The adapter receives this fragment and the mode string along with the shared list.
        mAdapter = AddressAdapter(
            activity as Context,
            rowItemsList,
            this,pageCalledFromFragment
        )
        mRecyclerView.adapter = mAdapter
    }

    override fun onViewReady() {
        super.onViewReady()

        img_default_back.setOnClickListener { v -> fragmentManager?.popBackStack() }

        // Each mode opens the new-address screen with its own mode string and back-stack tag.
        cardViewaddnewaddress.setOnClickListener { view ->

            when {
                // Pops this screen first, so the new-address screen takes its place under the
                // "uploadPrescription" tag instead of stacking on top of it.
                pageCalledFromFragment.equals("uploadPrescription") -> {
                    fragmentManager?.popBackStack()
                    addFragment(NewAddressFragment.newInstance(pageCalledFromFragment,null),"uploadPrescription")
                }
                pageCalledFromFragment.equals("accountProfile") -> {
                 addFragment(NewAddressFragment.newInstance(pageCalledFromFragment,null),"addNewAddress")
                }
                pageCalledFromFragment.equals("diagnosticCenterList") -> {
                 addFragment(NewAddressFragment.newInstance(pageCalledFromFragment,null),"addNewAddress")
                }
                else -> {
                    // The default path passes "selectDeliveryAddress" rather than the empty mode
                    // string.
                    addFragment(NewAddressFragment.newInstance("selectDeliveryAddress",null),"addNewAddress")
                }
            }
        }

        cardViewaddnewlocker.setOnClickListener { view ->
                if(pageCalledFromFragment.equals("uploadPrescription")){
                    fragmentManager?.popBackStack()
                    addFragment(NewLockerFragment.newInstance(pageCalledFromFragment),"uploadPrescription")
                }else {
                    addFragment(NewLockerFragment.newInstance(pageCalledFromFragment),"addNewLocker")
                }
        }

        // Posts the chosen address object on NYBus for subscribers of that type and then pops back
        // to the previous screen.
        txtContinue.setOnClickListener(View.OnClickListener {
            if(null!=selectedAddress) {
                NYBus.get().post(selectedAddress)
                fragmentManager?.popBackStack()
            }
            else {
                showMessageDialog(
                    firstDialogType,
                    "Message",
                    "Please select address and proceed",
                    null
                )

               }
        })
        // In diagnostic mode the address is written into the saved order before appointment
        // scheduling opens; in every other mode it goes to OrderSummaryFragment as the parcelable
        // "selectedaddress".
        rlPayable.setOnClickListener(View.OnClickListener {
            if(null!=selectedAddress) {
                if(!pageCalledFromFragment.equals("diagnosticCenterList")) {
                    var mFragment = OrderSummaryFragment()
                    var mBundle: Bundle? = Bundle()
                    mBundle!!.putParcelable("selectedaddress", selectedAddress)
                    mFragment.arguments = mBundle
                    addFragment(mFragment, "ordersummary")
                } else
                {
                    // Read, modify and save back, so later steps that load "diagnostic_details"
                    // see the chosen address.
                    val mDetailsData=FastSave.getInstance().getObject("diagnostic_details",DiagnosticOrderProcessModel::class.java)
                    mDetailsData.addressData=selectedAddress
                    FastSave.getInstance().saveObject("diagnostic_details",mDetailsData)
                    addFragment(ScheduleAppointmentFragment.newInstance(selectedAddress!!), "scheduleAppointment")
                }
            }
            else {
                showMessageDialog(
                    firstDialogType,
                    "Message",
                    "Please select address and proceed",
                    null
                )

            }
        })
    }

    // The request type is "address" in diagnostic mode and empty in every other mode. Only the
    // default mode also asks for the cart count, and delivery details are requested in every mode.
    private fun fetchAddressList() {
        when {
            pageCalledFromFragment.equals("uploadPrescription") || (pageCalledFromFragment.equals("accountProfile"))-> {
                deliveryAddressPresenter?.loadAddresses(
                    ManageAddressRequest("")
                )
            }
            pageCalledFromFragment.equals("diagnosticCenterList") -> {
                deliveryAddressPresenter?.loadAddresses(
                    ManageAddressRequest("address")
                )
            }
            else -> {
                // The default checkout flow also refreshes the cart count
                deliveryAddressPresenter?.loadAddresses(
                    ManageAddressRequest("")
                )
                deliveryAddressPresenter?.loadCartCount()
            }
        }
        basePresenter?.loadDeliveryDetails();
    }

    // An empty result hides the section label and shows the no-data panel. The list is then
    // replaced as a whole, while selectedAddress keeps its earlier value.
    override fun onAddressesLoaded(addresses: ArrayList<AddressListingResponse.Address>) {
        if (view == null) return
        if(addresses.size==0) {
            txt_label1.visibility=View.GONE
            rl_nodata.visibility=View.VISIBLE
        }
        else
        {
            txt_label1.visibility=View.VISIBLE
            rl_nodata.visibility=View.GONE
        }
        rowItemsList.clear()
        rowItemsList.addAll(addresses)
        mAdapter.notifyDataSetChanged()
    }

    // A successful delete shows the server message and reloads the whole list, and delivery
    // details too, rather than removing one row locally.
    override fun onAddressDeleted(successMessage: String) {
        if (view == null) return

        Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show()
        fetchAddressList()
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    // Any AddressRefreshEvent on the bus repeats the same mode-dependent fetch.
    @Subscribe
    fun onEvent(event: AddressRefreshEvent) {
        fetchAddressList()
    }

    // Only the Yes button sends the DeleteAddressRequest with this id; No just closes the dialog.
    fun confirmDeleteAddress(addressId: String) {
        AlertDialog.Builder(context!!)
            .setMessage(getString(R.string.delete_confirmation_message))
            .setPositiveButton(getString(R.string.yes_label),
                { dialog, whichButton ->
                    val deleteAddressRequest = DeleteAddressRequest()
                    deleteAddressRequest.address_id=addressId
                    deliveryAddressPresenter!!.deleteAddress(deleteAddressRequest)
                }).setNegativeButton(getString(R.string.no_label), null).show()
    }

    fun openAddAddress(addressItem: AddressListingResponse.Address?) {
        // Always opens the address screen in "selectDeliveryAddress" mode, whatever this screen's
        // mode, and passes the given item, which may be null.
        addFragment(NewAddressFragment.newInstance("selectDeliveryAddress",addressItem),"addNewAddress")
    }

    // Rows are matched by id and exactly one flag set per match. For example, ids [5, 7, 9] with 7
    // tapped give isSelected 0, 1, 0; the whole list is then redrawn.
    fun selectAddress(addressItem: AddressListingResponse.Address?) {
        selectedAddress = addressItem;
        // Only the chosen address stays marked as selected
        for (i in 0 until rowItemsList.size) {
            if (rowItemsList[i].id == addressItem!!.id) rowItemsList[i].isSelected = 1
            else rowItemsList[i].isSelected = 0
        }
        mAdapter.notifyDataSetChanged()
    }

    // The presenters are created before the first fetch, because fetchAddressList calls them
    // through ?. and would otherwise do nothing.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        deliveryAddressPresenter = DeliveryAddressPresenter()
        deliveryAddressPresenter?.attachView(this)
        basePresenter = CartPresenter()
        basePresenter?.attachView(this)
        fetchAddressList()
    }

    override fun onDestroyView() {
        // Answers already on their way still arrive; the callbacks below return once the view
        // is gone.
        deliveryAddressPresenter = null
        basePresenter = null
        super.onDestroyView()
    }

    // Shows the error from either presenter in a dialog after the base class has handled it.
    override fun onError(err: String) {
        super.onError(err)
        CommonUtils.showErrorDialog(
            activity,
            "Message",
            err
        )
    }

    // Delivery-detail failures are only logged; the description lines keep whatever state they
    // had.
    override fun showDeliveryError(message: String) {
        DebugLog.log("onDeliveryDetailsError $message")
    }

    // Cart counts arrive only in the default mode, since only that branch of fetchAddressList asks
    // for them. A count of 0 hides the payable bar; otherwise the bar shows the formatted total.
    override fun onCartCountLoaded(cartCount: CartCountReponse.CartData) {
        if (view == null) return
        txt_cart_count.text = cartCount.count.toString()
        txt_payable.text = CommonUtils.formatCurrency(resources,cartCount.total_amount.toString(),false).toString()
        if(cartCount.count==0)
            rlPayable.visibility=View.GONE
        else rlPayable.visibility=View.VISIBLE
    }

    override fun showDeliveryDetails(deliveryDetails: DeliveryDetailsResponse.Data) {
        if (view == null) return
        DebugLog.log("onDeliveryDetailsSuccess $deliveryDetails")
        // Each delivery line is hidden when its text is null or empty, so no blank rows appear.
        if(deliveryDetails.delivery_charges.isNullOrEmpty()) {
            ViewUtils.setVisible(txt_description_1, false)
        } else {
            ViewUtils.setVisible(txt_description_1, true)
            txt_description_1.text = deliveryDetails.delivery_charges

        }
        if(deliveryDetails.delivery_time.isNullOrEmpty()) {
            ViewUtils.setVisible(txt_description_2, false)
        } else {
            ViewUtils.setVisible(txt_description_2, true)
            txt_description_2.text = deliveryDetails.delivery_time
        }
        val healthiesCashback = deliveryDetails.healthies_cashback
        // A cashback of null or exactly 0.0 hides the row.
        if(healthiesCashback == null || healthiesCashback == 0.0f) {
            ViewUtils.setVisible(rl_description_3, false)
        } else
        {
            ViewUtils.setVisible(rl_description_3, true)
            // toInt truncates the cashback, so 12.75 is shown as "₦12".
            val mOtherText = "- ₦${healthiesCashback.toInt()} earn back as Healthies"
            txt_description_3.text = mOtherText
        }
        val mHomePickupDescription= if(deliveryDetails.hbc_description.isNullOrEmpty()) {""} else {
            deliveryDetails.hbc_description
        }
        // The home-pickup description shows only in diagnostic mode and only when the server sent
        // non-empty text; in every other case it stays hidden.
        if (!mHomePickupDescription.isNullOrEmpty()&& pageCalledFromFragment.equals("diagnosticCenterList")) {
            ViewUtils.setVisible(txt_add_new_address_description, true)
            txt_add_new_address_description.text = mHomePickupDescription
        } else {
            ViewUtils.setVisible(txt_add_new_address_description, false)
        }
    }

}
