/*
 * Hosts the notifications screen: a title, a two-tab ViewPager whose pages are separate
 * notification list fragments, a progress bar driven by the loading callbacks, and a mark-all-read
 * button. The presenter is created and attached in initViews. The list and update callbacks of
 * NotificationsView have empty bodies here, so the rows themselves come from the page fragments.
 */
package com.belravel.b2c.ui.fragments.notifications

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import app.event.ReadAllEvent
import app.base.fragment.BaseFragment

class NotificationsFragment : BaseFragment(),
        NotificationsView {

    companion object {
        fun newInstance(): NotificationsFragment {
            val fragment = NotificationsFragment()
            return fragment
        }
    }

    private var presenter: NotificationsPresenter? = null

    override fun hideLoading() {
        super.hideLoading()
        // view is null before the layout is created and after it is destroyed, and in those cases
        // the progress bar is left untouched.
        view?.findViewById<ProgressBar>(R.id.n_progressbar)?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.n_progressbar)?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }


    /**
     *
     * initialize the views and their data
     *
     */
    override fun initViews() {
        val title = requireView().findViewById<TextView>(R.id.txt_default_title)
        title.text=getString(R.string.notification_title)
        // The child fragment manager ties the page fragments to this fragment's lifecycle. The
        // count 2 matches the two titles and the two pages handled in the pager adapter.
        val adapter = NotificationsPagerAdapter(childFragmentManager, 2)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // The tabs are built from the getPageTitle values of the adapter just set, so the adapter
        // has to be attached before this call.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))

        presenter = NotificationsPresenter()
        // A new presenter is created each time initViews runs, and it receives this fragment as
        // its view.
        presenter?.attachView(this)
    }


    override fun onViewReady() {
        super.onViewReady()
        // Marks all notifications as read
        requireView().findViewById<ImageView>(R.id.img_done_all).setOnClickListener {
            // Nothing is changed here. The tap only posts a ReadAllEvent on NYBus; the lists
            // subscribed to it mark their notifications read.
            NYBus.get().post(ReadAllEvent())
        }
    }

    inner class NotificationsPagerAdapter(fm: FragmentManager, private val pageCount: Int)
        : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return pageCount
        }

        /**
         * Any position beyond 1 gets an empty tab title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "ALL UPDATES"
                1 -> "ORDER UPDATES"
                else -> {
                    ""
                }
            }

        }


        /**
         * Holds the page most recently built by getItem.
         */
        lateinit var fragment: Fragment

        /**
         * FragmentPagerAdapter calls this only for a page it has not already added, so each call
         * creates a new list fragment. Position 0 is the all-updates list and position 1 is the
         * order list.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    fragment = NotificationListingFragment()
                    return fragment
                }
                1 -> {
                    fragment = NotificationOrderListingFragment()
                    return fragment
                }

                else -> return fragment
            }
        }
    }


    /**
     * Empty bodies: this fragment does not render the presenter's results itself.
     */
    override fun showNotifications(notifications: ArrayList<NotificationListingModel.Data.Notification>,pagination: PaginationHeader) {
    }

    override fun showUpdateResult(message: String) {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
