/*
 * Shows a paged notification list fetched with type "order", in pages of 20, with pull-to-refresh
 * and endless scrolling. The fragment is attached to a NotificationsPresenter as its view;
 * loadNotifications asks for a page, and the NotificationsView overrides take in pages, update
 * results and errors. page and paginate move the same way as in the general listing. Here,
 * however, a ReadAllEvent marks everything read at once, and only after some item has been shown.
 * Clicks pass the notification's own type in the click event, and no loaded event is posted.
 */
package com.belravel.b2c.ui.fragments.notifications

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import app.event.NotificationClickEvent
import app.event.ReadAllEvent
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class NotificationOrderListingFragment : BaseFragment(), NotificationsView, NotificationItemListener {

    /**
     * Zero-based page index that scroll loads increment and that refreshes and update results
     * reset to 0.
     */
    private var page = 0
    private var presenter: NotificationsPresenter? = null
    lateinit var mLayoutManager: LinearLayoutManager
    private var pageSize = 20
    private var paginate = true
    /**
     * Passed as the first argument to fetchNotifications and never changed.
     */
    private var type = "order"
    private var notifications: java.util.ArrayList<NotificationListingModel.Data.Notification> =
        java.util.ArrayList()
    lateinit var mAdapter: NotificationsAdapter
    /**
     * Set to true on the first non-empty result and never set back to false, so once items have
     * been shown a ReadAllEvent sends its update even if the list is empty later.
     */
    private var hasNotifications = false

    private fun loadNotifications() {
        if (paginate) {
            // Sent as strings, e.g. "20" and "1" for the first scroll load.
            presenter?.fetchNotifications(
                type,
                pageSize.toString() + "",
                page.toString() + ""
            )
        }
    }

    override fun showLoading() {
        super.showLoading()
        val pb = view?.findViewById<ProgressBar>(R.id.n_progressbar)
        if (pb != null)
            pb.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val pb = view?.findViewById<ProgressBar>(R.id.n_progressbar)
        if (pb != null)
            pb.visibility = View.GONE
    }

    override fun showNotifications(
        newNotifications: ArrayList<NotificationListingModel.Data.Notification>,
        paginationHeader: PaginationHeader?,
    ) {
        // A page-0 result replaces the list; later pages are appended.
        if (page == 0) {
            notifications.clear()
        }
        notifications.addAll(newNotifications)
        mAdapter.notifyDataSetChanged()
        if (notifications.size > 0) {
            hasNotifications = true
            requireView().findViewById<View>(R.id.layout_no_notification).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layout_no_notification).visibility =
                View.VISIBLE
        }
        // Stops paging when the list holds the server's total, e.g. totalCount 20 ends it after
        // the first page; a null header keeps paging on.
        if (paginationHeader != null && paginationHeader.totalCount <= notifications.size) {
            paginate = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification_listing
    }

    override fun initViews() {
        mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvNotifications).layoutManager = mLayoutManager

        mAdapter =
            NotificationsAdapter(activity as Context, this, notifications)
        requireView().findViewById<RecyclerView>(R.id.rvNotifications).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.rvNotifications).addOnScrollListener(
            object : EndlessScrollListener(mLayoutManager) {
                override fun loadMore(offset: Int) {
                    // page grows even while paginate is false, without sending a request, until a
                    // refresh sets it back to 0.
                    page++
                    loadNotifications()
                }
            },
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.let {
                    // Hides the swipe spinner right away instead of when the data arrives.
                    it.isRefreshing = false
                }
                page = 0
                paginate = true
                loadNotifications()
            }

        })
    }

    /**
     * Creates and attaches the presenter and asks for page 0; the lateinit mAdapter used in
     * showNotifications must already be built by initViews.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = NotificationsPresenter()
        presenter!!.attachView(this)

        loadNotifications()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // The dialog is skipped once the fragment is detached, as getString needs a host.
        if (isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun showUpdateResult(result: String) {
        // Reloads from page 0 so the whole list is replaced.
        page = 0
        paginate = true
        loadNotifications()
    }

    @Subscribe
    fun onEvent(readAllEvent: ReadAllEvent) {
        // Marks everything as read without confirmation, only when the list has items
        if (hasNotifications) {
            val updateRequest = NotificationUpdateRequest("", "read", "all")
            // A successful update reaches showUpdateResult, which reloads the list from page 0.
            presenter?.updateNotification(updateRequest)
        }
    }

    override fun onNotificationClicked(notification: NotificationListingModel.Data.Notification) {
        // Unread items, with is_read "0", also send a single-item read update; every click posts
        // an event carrying the notification's own type.
        if (notification.is_read == "0") {
            NYBus.get().post(NotificationClickEvent(notification.type, notification))
            val updateRequest =
                NotificationUpdateRequest(notification.id.toString(), "read", "single")
            presenter?.updateNotification(updateRequest)
        } else {
            NYBus.get().post(NotificationClickEvent(notification.type, notification))
        }
    }
}
