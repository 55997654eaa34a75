/*
 * Shows the items of one order, with products in one list and diagnostic tests in another, picked
 * by the order type in a details response passed as fragment arguments. initViews reads the
 * arguments and wires each RecyclerView to an adapter over a backing list. It then fills those
 * lists and notifies the adapters. Next it sets the empty-state text and the return button from
 * fields of the response. Tapping return posts the returnable products and the order id as an
 * event on the NYBus bus.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.ProductListHolder
import app.base.fragment.BaseFragment
import app.cart.adapter.CartMedicineAdapter
import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.adapters.DiagnosticTestAdapter
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import kotlinx.android.synthetic.main.fragment_order_details_items.*

class OrderDetailsItemsFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_details_items
    }

    override fun initViews() {
        // Both arguments must be present, because the !! throws if either Parcelable is missing.
        order = arguments?.getParcelable("order")!!
        orderDetailsResponse = arguments?.getParcelable("orderDetailsResponse")!!
        mLayoutManagerCartMedicine = LinearLayoutManager(activity)
        listItemCartMedicine = java.util.ArrayList()
        mRecyclerViewMedicine.layoutManager = mLayoutManagerCartMedicine
        // The adapter keeps this same list instance, so filling it below and calling
        // notifyDataSetChanged refreshes the view; assigning a new list to the field would leave
        // the adapter on the old one.
        mAdapterCartMedicine = CartMedicineAdapter(activity as Context, listItemCartMedicine, "order_details")
        mRecyclerViewMedicine.adapter = mAdapterCartMedicine

        mLayoutManagerDiagnosticTests = LinearLayoutManager(activity)
        mRecyclerViewDiagnostic.layoutManager = mLayoutManagerDiagnosticTests
        testAdapter = DiagnosticTestAdapter(context!!, diagnosticTests)
        mRecyclerViewDiagnostic.adapter = testAdapter

        // diagnosticTests is a field created once, so clearing first stops items from doubling if
        // initViews runs again on this instance.
        listItemCartMedicine.clear()
        diagnosticTests.clear()
        listItemCartMedicine.addAll(orderDetailsResponse.data.products)
       diagnosticTests.addAll(orderDetailsResponse.data.diagnostics)
        mAdapterCartMedicine.notifyDataSetChanged()
        testAdapter.notifyDataSetChanged()

        // The comparison ignores case, and any type other than "product", not just "diagnostic",
        // shows the diagnostic list.
        if(orderDetailsResponse.data.order_type.toLowerCase().equals("product")){
            mRecyclerViewMedicine.visibility = View.VISIBLE
            mRecyclerViewDiagnostic.visibility = View.GONE
        }else{
            mRecyclerViewMedicine.visibility = View.GONE
            mRecyclerViewDiagnostic.visibility = View.VISIBLE
        }

        // The empty-state text is hidden only when the list matching the order type has items. For
        // example, type "diagnostic" with zero tests, or an unrecognised type, shows it.
        if (orderDetailsResponse.data.order_type.toLowerCase().equals("product") && listItemCartMedicine.size > 0)
            txt_no_items.visibility = View.GONE
        else if((orderDetailsResponse.data.order_type.toLowerCase().equals("diagnostic")&& diagnosticTests.size> 0)) {
            txt_no_items.visibility = View.GONE
        } else {
            txt_no_items.visibility = View.VISIBLE
            // With status_id 9 and no products, the text is replaced by a cancellation message;
            // otherwise the text from the layout stays.
            if (orderDetailsResponse.data.status_id == 9) {
                if (listItemCartMedicine.size == 0) {
                    txt_no_items.setText("Your Order has been cancelled")
                    txt_no_items.visibility = View.VISIBLE
                }
            }
        }
        // Only a can_return value of exactly 1 shows the button; every other value hides it.
        if(orderDetailsResponse.data.can_return == 1) {
            txtOrderReturn.visibility = View.VISIBLE
        } else {
            txtOrderReturn.visibility = View.GONE
        }
        txtOrderReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var newList = ArrayList<ModelProduct>()
                // Each product is checked on its own can_return flag, so the order-level flag does
                // not make every item returnable.
                listItemCartMedicine.forEach {
                    if(it.can_return == 1) {
                        newList.add(it)
                    }
                }
                if(newList.size>0) {
                    // The order id comes from the details response through getOrder, not from the
                    // order argument.
                    NYBus.get().post(ProductListHolder(newList, getOrder().data.order_id.toString()))
                }else{
                    CommonUtils.showToast(activity,"You cannot return any items")
                }
            }

        })
    }

    lateinit var listItemCartMedicine: ArrayList<ModelProduct>
    lateinit var mAdapterCartMedicine: RecyclerView.Adapter<*>
    lateinit var mLayoutManagerCartMedicine: RecyclerView.LayoutManager

    // This list is created with the field rather than in initViews because the diagnostic adapter
    // is built from this reference.
    private var diagnosticTests: ArrayList<ModelDiagnosticTest> = java.util.ArrayList()
    lateinit var testAdapter: DiagnosticTestAdapter
    lateinit var mLayoutManagerDiagnosticTests: RecyclerView.LayoutManager

    private var order: OrdersListResponse.Data.ModelOrder = OrdersListResponse.Data.ModelOrder()
    private var orderDetailsResponse: OrderDetailsResponse = OrderDetailsResponse()
    // Returns the details response, not the order list item.
    fun getOrder(): OrderDetailsResponse{
        return orderDetailsResponse
    }
}
