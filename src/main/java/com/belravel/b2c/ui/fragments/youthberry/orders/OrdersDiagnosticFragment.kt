/*
 * Shows a paged, status-filterable list of "diagnostic" orders in a RecyclerView. loadOrders asks
 * OrdersPresenter for one page, and the presenter answers through showOrders, which merges the
 * page into rowItemsList. The fields page, paginate and filterByStatus are shared state: scrolling
 * increments page, while pull-to-refresh, picking a filter and a ListItemOrder bus event each
 * reset page to 0 and paginate to true before reloading. loadOrders reads the scroll listener that
 * initViews creates, so initViews must run before any load. Tapping an order posts it on NYBus for
 * the host fragment to handle.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_orders_diagnostic.*

class OrdersDiagnosticFragment : BaseFragment(), OrdersView {

    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var rowItemsList: MutableList<OrdersListResponse.Data.ModelOrder>
    lateinit var mAdapter: RecyclerView.Adapter<*>
    // Zero-based page index sent to the presenter; 0 also means the next result replaces the list
    // instead of extending it.
    private var page: Int = 0
    private var presenter: OrdersPresenter<OrdersView>? = null
    private var orderType = "diagnostic"
    private var pageSize = 20
    // Turned off in showOrders once the server's total is reached; while false, loadOrders sends
    // no request.
    private var paginate = true
    lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener
    private var orderStatuses: ArrayList<OrdersListResponse.Data.OrderStatus> = ArrayList()
    // An empty string means no status filter; otherwise it holds a status name from orderStatuses.
    private var filterByStatus = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_orders_diagnostic
    }

    override fun initViews() {
        rowItemsList = ArrayList()
        this.mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = mLayoutManager
        // Selection and action post the same order; the receiver chooses the screen from the
        // order's action_method.
        mAdapter = OrdersAdapter(activity as Context, rowItemsList, object : OrderItemListener {
            override fun onOrderSelected(order: OrdersListResponse.Data.ModelOrder) {
                postOrderEvent(order)
            }

            override fun onOrderAction(order: OrdersListResponse.Data.ModelOrder) {
                postOrderEvent(order)
            }
        })
        mRecyclerView.adapter = mAdapter
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(mLayoutManager) {
            override fun loadMore(currentPage: Int) {
                // The page number comes from this fragment's own counter, not from currentPage.
                page += 1
                loadOrders()
            }
        }
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener)
    }

    override fun showOrders(
        list: List<OrdersListResponse.Data.ModelOrder>,
        paginationHeader: PaginationHeader?
    ) {
        if (view == null) return
        // On the first page the incoming list replaces the old rows, so a refresh or filter change
        // does not keep stale orders.
        if (page == 0) {
            rowItemsList.clear()
        }
        // Orders already present (by equals) are skipped, so pages that overlap after a reload do
        // not show duplicates.
        for (i in list.indices) {
            if (!rowItemsList.contains(list[i])) {
                rowItemsList.add(list[i])
            }
        }
        mAdapter.notifyDataSetChanged()

        txt_no_order_sub_title.text =
            "You haven't placed any orders for diagnostic tests."
        if (rowItemsList.size > 0) {
            layout_no_order.visibility = View.GONE
        } else {
            layout_no_order.visibility = View.VISIBLE
        }

        // Example with pageSize 20 and totalCount 45: after pages 0, 1 and 2 the list holds 45
        // rows, 45 <= 45 turns paginate off, and further scrolling loads nothing; a null header
        // leaves paging on.
        if (paginationHeader != null) {
            if (paginationHeader.totalCount <= rowItemsList.size) {
                paginate = false
            }
        }

    }

    override fun showOrderStatuses(orderStatuses: List<OrdersListResponse.Data.OrderStatus>) {
        this.orderStatuses.clear()
        // The synthetic first entry has id -1, so dialog row indexes line up one-to-one with
        // orderStatuses indexes.
        this.orderStatuses.add(OrdersListResponse.Data.OrderStatus(-1, "All Orders"))
        this.orderStatuses.addAll(orderStatuses)
    }

    override fun onViewReady() {
        super.onViewReady()
        // The swipe spinner is hidden at once, and progress is shown through progressbar instead.
        swipe.setOnRefreshListener {
            swipe?.apply {
                isRefreshing = false
            }
            page = 0
            paginate = true
            loadOrders()
        }

        rlSelectFilter.setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            val arrayAdapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_list_item_1)
            for (i in 0 until orderStatuses.size) {
                // Labels replace hyphens with spaces and upper-case the first letter, so
                // "sample-collected" is shown as "Sample collected".
                arrayAdapter.add(orderStatuses[i].name.replace("-", " ").capitalize())
            }
            builder.setAdapter(arrayAdapter,
                DialogInterface.OnClickListener { di, which ->
                    txtselectedFilter.text = orderStatuses[which].name.replace("-", " ").capitalize()
                    // The "All Orders" entry (id -1) clears the status filter
                    filterByStatus =
                        if (orderStatuses[which].id == -1) "" else orderStatuses[which].name
                    // The reset makes the filtered first page replace the list and turns paging
                    // back on.
                    page = 0
                    paginate = true
                    loadOrders()
                }
            )
            builder.show()
        }
        txt_no_order_action.setOnClickListener(DiagnosticTestClickListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Until the presenter is created here, loadOrders calls do nothing because of the safe
        // call.
        presenter = OrdersPresenter<OrdersView>()
        presenter!!.attachView(this)
        loadOrders()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(selectedCity: ListItemOrder) {
        // As with pull-to-refresh, page and paginate are reset so the reload below is not skipped.
        page = 0
        paginate = true
        // This reload starts again from page 0 with the current status filter and resets the
        // scroll listener.
        loadOrders()
    }


    override fun onError(msg: String) {
        super.onError(msg)
        // The dialog is shown only while the fragment is attached, because getString and activity
        // need a host.
        if (isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    fun loadOrders() {
        // Starting over from page 0 also resets the scroll listener's state.
        if (page == 0) {
            endlessRecyclerOnScrollListener.resetState(0, true)
        }
        if (paginate)
            // The presenter receives pageSize and page as strings.
            presenter?.loadOrders(orderType, pageSize.toString(), page.toString(),filterByStatus)
    }

    fun postOrderEvent(order: OrdersListResponse.Data.ModelOrder) {
        NYBus.get().post(order)
    }
}
