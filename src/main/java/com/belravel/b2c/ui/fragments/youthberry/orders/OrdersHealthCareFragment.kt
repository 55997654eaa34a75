/*
 * Shows a paged list of product orders with swipe-to-refresh, a status filter dialog and an
 * empty-state layout. initViews creates the list, the OrdersAdapter that reads it, and an
 * endless-scroll listener that bumps pageNumber and calls loadOrders. onActivityCreated attaches
 * an OrdersPagePresenter and asks for the first page. The presenter answers through showOrders,
 * showOrderStatuses, the loading methods and onError. pageNumber, paginate and filter_by_status
 * are shared state: every reload sets pageNumber to 0 and paginate to true, and showOrders clears
 * the list on page 0 and turns paginate off once totalCount is reached. loadOrders needs initViews
 * to have run first, because it uses the lateinit scroll listener.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.event.TitleHolder
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class OrdersHealthCareFragment : BaseFragment(), OrdersView {
    lateinit var rowItemsList : MutableList<OrdersListResponse.Data.ModelOrder>
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mAdapter: RecyclerView.Adapter<*>
    private var pageNumber = 0
    lateinit var endlessRecyclerOnScrollListener:EndlessScrollListener
    private var presenter: OrdersPagePresenter<OrdersView>? = null

    val orderStatuses = arrayListOf<OrdersListResponse.Data.OrderStatus>()

    /**
     * The list is rebuilt on each call with a made-up entry at index 0 whose id is -1. The dialog
     * treats that id as "no filter".
     */
    override fun showOrderStatuses(statuses: List<OrdersListResponse.Data.OrderStatus>) {
        orderStatuses.clear()
        orderStatuses.add(OrdersListResponse.Data.OrderStatus(-1, "All Orders"))
        orderStatuses.addAll(statuses)
    }

    override fun showOrders(pOrders: List<OrdersListResponse.Data.ModelOrder>, pagination: PaginationHeader?) {
        // Returns early when a response arrives after the view is gone, since requireView below
        // would throw.
        if(view == null) return
        if(pageNumber == 0) {
            rowItemsList.clear()
        }

        for(ord in pOrders) {
            // Skips orders already in the list, as judged by ModelOrder's equals, so overlapping
            // pages add no duplicate rows.
            if(!rowItemsList.contains(ord)) {
                rowItemsList.add(ord)
            }
        }
        // rowItemsList is the same list object the adapter reads, so a notify call is enough to
        // refresh the rows.
        mAdapter.notifyDataSetChanged()
        val subTitleView = requireView().findViewById<TextView>(R.id.txt_no_order_sub_title)
        subTitleView.text = "You haven't placed any orders for products."
        if(rowItemsList.size > 0) {
            requireView().findViewById<View>(R.id.layout_no_order).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layout_no_order).visibility = View.VISIBLE
        }
        // Stop paging once every order reported by the server is loaded
        if(pagination != null) {
            // For example, with totalCount 45 and pageSize 20, the list reaches 45 after pages 0,
            // 1 and 2, and paginate becomes false.
            if(pagination.totalCount <= rowItemsList.size) {
                paginate = false
            }
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    /**
     * Used by the empty-state action to post a TitleHolder carrying "product" on the NYBus event
     * bus.
     */
    internal object EmptyOrdersClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NYBus.get().post(TitleHolder("product"))
        }
    }

    /**
     * pageSize and pageNumber are sent as strings. orderType is always "product", and an empty
     * filter_by_status means no status filter.
     */
    private var pageSize = 20
    private var paginate = true
    private var filter_by_status = ""
    private var orderType = "product"

    override fun getLayoutId(): Int {
        return R.layout.fragment_orders_healthcare
    }

    override fun initViews() {
        rowItemsList = mutableListOf()
        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLayoutManager
        mAdapter = OrdersAdapter(activity as Context, rowItemsList, object : OrderItemListener{
            override fun onOrderSelected(order: OrdersListResponse.Data.ModelOrder) {
                openOrder(order)
            }

            override fun onOrderAction(order: OrdersListResponse.Data.ModelOrder) {
                openOrder(order)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter  = mAdapter

        // The page argument is ignored. The fragment keeps its own pageNumber, which starts from
        // 0.
        endlessRecyclerOnScrollListener = object: EndlessScrollListener(mLayoutManager) {
            override fun loadMore(page: Int) {
                pageNumber++
                loadOrders()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addOnScrollListener(endlessRecyclerOnScrollListener)
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // The swipe spinner is cleared at once, and the ProgressBar shown by showLoading
            // signals the load instead.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
            pageNumber = 0
            paginate = true
            loadOrders()
        }
        requireView().findViewById<RelativeLayout>(R.id.rlSelectFilter).setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            val adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_list_item_1)
            for(status in orderStatuses) {
               // Labels swap hyphens for spaces and capitalise the first letter, so "in-transit"
               // becomes "In transit".
               adapter.add(status.name.replace("-", " ").capitalize())
            }
            // which indexes orderStatuses directly, because the adapter entries were added in the
            // same order.
            builder.setAdapter(adapter) {dialog, which ->

                requireView().findViewById<TextView>(R.id.txtselectedFilter).text = orderStatuses[which].name.replace("-", " ").capitalize()

                // Id -1 is the "All Orders" entry, which means no status filter
                filter_by_status = if(orderStatuses[which].id == -1) {
                    ""
                }else{
                    // The raw status name is sent as the filter, not the display label.
                    orderStatuses[which].name
                }

                pageNumber = 0
                paginate = true
                loadOrders()
            }
            builder.show()
        }

        requireView().findViewById<TextView>(R.id.txt_no_order_action).setOnClickListener(EmptyOrdersClickListener)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A new presenter is created and attached each time the activity is created, and it then
        // requests page 0.
        presenter = OrdersPagePresenter()
        presenter?.attachView(this)
        this.loadOrders()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Skips the dialog when the fragment is no longer attached, since getString and activity
        // need a host.
        if(isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                msg
            )
        }
    }

    @Subscribe
    fun onEvent(selectedCity: ListItemOrder) {
        // This reloads the first page with the current filter and calls the presenter directly, so
        // the paginate check in loadOrders is not applied.
        pageNumber = 0
        paginate = true
        presenter?.loadOrders(orderType, pageSize.toString(), pageNumber.toString(), filter_by_status)

    }

    fun loadOrders() {
        // The empty state is hidden while loading, and showOrders decides again whether to show
        // it.
        requireView().findViewById<View>(R.id.layout_no_order).visibility = View.GONE
        if(pageNumber == 0) {
            // Starting from the first page resets the scroll listener's state, so later scrolls
            // can trigger loadMore again.
            endlessRecyclerOnScrollListener.resetState(0, true)
        }
        // When paginate is false no request is made, even though loadMore has already raised
        // pageNumber.
        if(paginate) {
            presenter?.loadOrders(orderType, pageSize.toString(), pageNumber.toString(), filter_by_status)
        }

    }

    fun openOrder(order: OrdersListResponse.Data.ModelOrder) {
        // Posts the chosen order on NYBus, so subscribers to ModelOrder events receive it.
        NYBus.get().post(order)
    }

}
