/*
 * Lists notifications in pages of 20, with pull-to-refresh, endless scrolling and marking as read.
 * The fragment is attached to a NotificationsPresenter as its view: loadNotifications asks for a
 * page, and the NotificationsView overrides receive the results. page, paginate and the
 * notifications list are shared state. Scrolling advances page, refreshes and update results reset
 * it to 0 and turn paging back on, and showNotifications clears or appends and stops paging once
 * the server's total is reached. A ReadAllEvent from NYBus opens a confirmation dialog before
 * marking every notification read.
 */
package com.belravel.b2c.ui.fragments.notifications

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import app.event.NotificationClickEvent
import app.event.NotificationsLoadedEvent
import app.event.ReadAllEvent
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class NotificationListingFragment : BaseFragment(), NotificationsView, NotificationItemListener {

    /**
     * Zero-based page index: scroll loads increment it, refreshes and update results set it to 0,
     * and showNotifications clears the list only when it is 0.
     */
    private var page = 0
    private var notificationsPresenter: NotificationsPresenter? = null
    lateinit var mLayoutManager: LinearLayoutManager
    private var pageSize = 20
    private var paginate = true
    private var filter = ""
    private var notifications: java.util.ArrayList<NotificationListingModel.Data.Notification> =
        java.util.ArrayList()
    lateinit var mAdapter: NotificationsAdapter

    private fun loadNotifications() {
        // While paginate is false, scroll loads send no request until a refresh or an update
        // result turns it back on.
        if (paginate) {
            // Size and page number are sent as strings; on the third scroll load this sends "20"
            // and "3".
            notificationsPresenter?.fetchNotifications(
                filter,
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
        // A page-0 result replaces the list, while every later page is appended to it.
        if (page == 0) {
            notifications.clear()
        }
        notifications.addAll(newNotifications)
        mAdapter.notifyDataSetChanged()
        if (notifications.size > 0) {
            requireView().findViewById<View>(R.id.layout_no_notification).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layout_no_notification).visibility =
                View.VISIBLE
        }
        // Paging stops once the loaded count reaches the server's total, e.g. with totalCount 45
        // the pages of 20, 20 and 5 bring the list to 45 and turn it off. A null header leaves
        // paging on.
        if (paginationHeader != null && paginationHeader.totalCount <= notifications.size) {
            paginate = false
        }
        // Posted after every delivered page, empty ones included.
        NYBus.get().post(NotificationsLoadedEvent());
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
                    // page still increments while paginate is false, so it keeps growing without
                    // any request until a refresh resets it to 0.
                    page++
                    loadNotifications()
                }
            },
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.let {
                    // The swipe spinner is hidden at once instead of waiting for the data.
                    it.isRefreshing = false
                }
                page = 0
                paginate = true
                loadNotifications()
            }

        })
    }

    /**
     * Creates and attaches the presenter and asks for page 0; showNotifications uses the lateinit
     * mAdapter, so initViews must have run before the first result arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        notificationsPresenter = NotificationsPresenter()
        notificationsPresenter!!.attachView(this)

        loadNotifications()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Skips the dialog when the fragment is no longer attached, since getString needs a host.
        if (isAdded)
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
    }

    override fun showUpdateResult(result: String) {
        // Reloads from page 0 with paging back on, so the list is replaced.
        page = 0
        paginate = true
        loadNotifications()
    }

    @Subscribe
    fun onEvent(readAllEvent: ReadAllEvent) {
        // context!! throws if the event arrives while the fragment is detached.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("Read All")
        builder.setMessage("Are you sure you want to mark all the notifications as read?")
        builder.setPositiveButton(getString(R.string.yes_label)) { dialog, which ->
            showLoading()
            val updateRequest = NotificationUpdateRequest("", "read", "all")
            notificationsPresenter?.updateNotification(updateRequest)
        }

        builder.setNegativeButton(getString(R.string.no_label), null)
        builder.show()
    }

    override fun onNotificationClicked(notification: NotificationListingModel.Data.Notification) {
        // Both branches post the same click event; only unread items, whose is_read is "0", also
        // send a single-item read update, after which showUpdateResult reloads the list.
        if (notification.is_read == "0") {
            NYBus.get().post(NotificationClickEvent("", notification))
            val updateRequest = NotificationUpdateRequest(notification.id.toString(), "read", "single")
            notificationsPresenter?.updateNotification(updateRequest)
        } else {
            NYBus.get().post(NotificationClickEvent("", notification))
        }
    }
}
