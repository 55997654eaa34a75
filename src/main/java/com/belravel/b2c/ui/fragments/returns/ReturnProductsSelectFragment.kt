/*
 * Lets the user pick return quantities for an order's products and sends the return through
 * ReturnPresenter. The products and order id come from the arguments written by newInstance, and
 * the adapter and showQuantityDialog share the products list. The action button asks for return
 * reasons, which showCancelReasons shows in a ReasonListDialog. A ReturnOrderRequest event builds
 * and submits returnProductsRequest. onSuccess then opens BankDetailsFragment, and a BankDetails
 * event adds the account to the same request and submits it again.
 */
package com.belravel.b2c.ui.fragments.returns

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.ReturnOrderRequest
import app.base.fragment.BaseFragment
import app.dialog2.ReasonListDialog
import com.belravel.b2c.data.network.models.other.bankdetails.BankAccountData
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.requests.ReturnProductsRequest
import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse
import com.belravel.b2c.data.network.models.responses.BankDetailsResponse
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.belravel.b2c.ui.fragments.bankdetails.BankDetailsFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe

class ReturnProductsSelectFragment : BaseFragment(), ReturnView {

    companion object Factory {
        /**
         * isSlot is stored under the order_id key and read back as orderId in initViews.
         */
        fun newInstance(products: ArrayList<ModelProduct>, isSlot: String): ReturnProductsSelectFragment {
            val fragment = ReturnProductsSelectFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("products", products)
            bundle.putString("order_id", isSlot)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var products: ArrayList<ModelProduct>

    //order_id
    var orderId = ""

    /**
     * The order id, the return action and the reasons go to ReasonListDialog, which is shown only
     * while a fragment manager is present.
     */
    override fun showCancelReasons(reasonList: ArrayList<CancelOrderReasonResponse.Data>) {
        hideLoading()
        val listDialog = ReasonListDialog()
        val bundle = Bundle()
        bundle.putString("order_id", orderId)
        bundle.putString("action", "return")
        bundle.putParcelableArrayList("reason_list", reasonList)
        listDialog.arguments = bundle
        listDialog.setCancelable(true)
        if (fragmentManager != null) {
            listDialog.show(fragmentManager ?: throw NullPointerException(), "reasonListing")
        }
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
    }

    override fun getLayoutId() = R.layout.fragment_order_return_items

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = "Select Items"
        // A missing order_id argument throws here, so the fragment must be built through
        // newInstance.
        orderId = arguments?.getString("order_id") ?: throw NullPointerException()
        products = arguments?.getParcelableArrayList<ModelProduct>("products") as ArrayList<ModelProduct>
        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerReturnProducts).layoutManager = layoutManager

        adapter = ReturnProductsAdapter(activity as Context,products,this)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerReturnProducts).adapter = adapter

    }

    override fun onViewReady() {
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
            }
        }

        requireView().findViewById<TextView>(R.id.txtAction).setOnClickListener {
            val returnItems = arrayListOf<ReturnProductsRequest.ReturnProduct>()
            // This list only decides whether reasons are requested. The request that is actually
            // sent is rebuilt with prices in the ReturnOrderRequest handler.
            actionState = 1
            for (p in products) {
                if (p.selected_quantity > 0) {
                    actionState = 0
                    returnItems.add(ReturnProductsRequest.ReturnProduct(p.id, p.selected_quantity.toString()))
                }
            }
            if(returnItems.size > 0) {
                presenter?.getCancelReasons(orderId, "return")
            } else {
                CommonUtils.showErrorDialog(activity, getString(R.string.error_title), "Please select Items to Return")
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = ReturnPresenter()
        // The view is attached before the bank call so its response reaches showBankDetails.
        presenter!!.attachView(this)
        presenter?.getBankDetails()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(mobile_msg: String) {
        CommonUtils.showErrorDialog(activity, getString(R.string.error_title), mobile_msg)
    }

    @Subscribe
    fun onEvent(userbankdetails: ReturnProductsRequest.BankDetails) {
        // returnProductsRequest must already have been built by the ReturnOrderRequest handler, or
        // this lateinit read throws. The same request is then sent again with the bank details
        // added.
        returnProductsRequest.bankdetails = userbankdetails
        presenter?.returnProducts(returnProductsRequest)
    }

    @Subscribe
    fun onEvent(event: ReturnOrderRequest) {
        // A new request is built each time, so nothing carries over from an earlier attempt.
        // Products with quantity 0 are left out, and numbers are sent as strings.
        returnProductsRequest = ReturnProductsRequest()
        val returnProducts = arrayListOf<ReturnProductsRequest.ReturnProduct>()
        for (p in products) {
            if (p.selected_quantity > 0) {
                returnProducts.add(ReturnProductsRequest.ReturnProduct(p.id, p.selected_quantity.toString(), p.original_price.toString(),
                    p.discounted_price.toString(), p.discount_percentage.toString()))
            }
        }
        if(returnProducts.size > 0) {
            returnProductsRequest.order_id = orderId
            returnProductsRequest.returned_products = returnProducts
            returnProductsRequest.return_reason_id = event.returnReasonId
            returnProductsRequest.return_reason = event.returnReason
            returnProductsRequest.comment = event.comment
            presenter?.returnProducts(returnProductsRequest)
        } else {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), "Please select Items to Return")
        }
    }

    fun showQuantityDialog(p: ModelProduct) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Quantity To Return")
        val arrayAdapter = ArrayAdapter<String>(activity ?: throw NullPointerException(), android.R.layout.select_dialog_item)
        // The range is inclusive, so a cart quantity of 3 lists 0, 1, 2 and 3, and picking 0 takes
        // the product out of the return.
        for(q in 0..p.cart_quantity) {
            arrayAdapter.add(q.toString())
        }
        builder.setNegativeButton("Cancel", DismissListener)
        builder.setAdapter(arrayAdapter) { dialog, which ->
            val quantity = arrayAdapter.getItem(which)
            // Entries start at 0, so the tapped text equals its index: index 2 gives quantity 2.
            // Every product with the same product_id gets the value.
            for (i in 0 until products.size) {
                if (products[i].product_id == p.product_id) {
                    products[i].selected_quantity = quantity?.toInt()!!
                }
            }
            // Rebinding all rows updates the totals and switches each row between the prompt and
            // the quantity box.
            adapter.notifyDataSetChanged()
        }
        builder.show()
    }

    // Just dismiss dialog
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    override fun onSuccess(mobile_msg: String) {
        showMessageDialog(secondDialogType, "Success", mobile_msg, null)
        // With no saved account the form opens in mode 0, and otherwise it opens in mode 1 with
        // the first account. If showBankDetails has not run yet, both lists are still empty and
        // mode 0 is used.
        if (userBankAccounts.size == 0) {
            addFragment(BankDetailsFragment.getInstance(bankListing, 0), "bankdetails")
        } else {
            addFragment(BankDetailsFragment.getInstance(bankListing, 1, userBankAccounts.get(0)), "bankdetails")
        }
    }

    lateinit var adapter: RecyclerView.Adapter<*>
    lateinit var layoutManager: RecyclerView.LayoutManager
    private var bankListing = arrayListOf<BankAccountData>()
    private var userBankAccounts = arrayListOf<BankAccountDetailsResponse.BankAccount>()
    // Set to 1 when the last action click found no selected item
    var actionState = 0
    lateinit var returnProductsRequest: ReturnProductsRequest

    private var presenter: ReturnPresenter<ReturnView>? = null

    override fun showBankDetails(response: BankDetailsResponse) {
        // Null data or missing lists fall back to empty lists, which onSuccess reads as having no
        // saved account.
        bankListing = response.data?.bank_listing ?: arrayListOf()
        userBankAccounts = response.data?.user_bank_accounts ?: arrayListOf()
    }
}
