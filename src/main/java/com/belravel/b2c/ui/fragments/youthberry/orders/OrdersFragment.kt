/*
 * Hosts the orders screen as two tabs, product orders and diagnostic orders, in a ViewPager, and
 * turns NYBus events into navigation. The "from" argument decides whether the back arrow is shown
 * and which tab opens first. TitleHolder events open the medicine categories screen or the
 * diagnostic test screen. ModelOrder events open the accept-order screen when the order's
 * action_method equals onPressConfirm, and the order details screen otherwise. getInstance builds
 * the arguments that onCreate and initViews read.
 */
package com.belravel.b2c.ui.fragments.youthberry.orders

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.event.TitleHolder
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.ui.fragments.acceptOrder.AcceptOrderFragment
import com.belravel.b2c.ui.fragments.diagnosticTest.DiagnosticTestFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.mindorks.nybus.annotation.Subscribe
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.utils.AppConstants
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_my_orders.*

class OrdersFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_my_orders
    }

    // Filled in onCreate from the "from" argument and read in initViews to set up the header.
    private var fromScreen = ""

    override fun initViews() {
        txt_default_title.text = getString(R.string.orders_page_title)
        // Opened from "home", the screen has no back arrow and a centered title; any other origin
        // shows the arrow.
        when (fromScreen) {
            "home" -> {
                img_default_back.visibility = View.GONE
                txt_default_title.gravity = Gravity.CENTER
            }
            else -> {
                img_default_back.visibility = View.VISIBLE
            }
        }

        // A count of 2 matches the two positions that getItem builds.
        val adapter = OrdersPagerAdapter(childFragmentManager, 2)

        viewpager.adapter = adapter
        tabs.setupWithViewPager(viewpager)

        if (arguments != null) {
            // Origin "diagnostic" selects the Diagnostics tab (index 1); every other value selects
            // Products (index 0).
            fromScreen = arguments!!.getString("from", "")

            when (fromScreen) {
                "diagnostic" -> {
                    viewpager.currentItem = 1
                }
                else -> {
                    viewpager.currentItem = 0
                }
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        img_default_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back pops the back stack of the manager that holds this fragment.
                if (fragmentManager != null) {
                    fragmentManager?.popBackStack()
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments the safe call gives null, and toString turns that into the string
        // "null", which takes the back-arrow path.
        fromScreen = arguments?.getString("from", "").toString()
        val orderID = arguments?.getString("order_id", "").toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: TitleHolder) {
        // Only the titles "product" and "diagnostic" navigate; any other title is ignored.
        when (event.title) {
            "product" -> {
                val fragment = MedCategoriesFragment()
                val bundle = Bundle()
                // The medicines screen is opened with the fixed category id "1" and the localized
                // category title.
                bundle.putString("category_id", "1")
                bundle.putString("category_name", getString(R.string.medicine_category_title))
                fragment.arguments = bundle
                addFragment(fragment, "medcategories")
            }
            "diagnostic" -> addFragment(
                DiagnosticTestFragment.getInstance(
                    "orders"
                ), "diagnosticTest"
            )
        }
    }

    @Subscribe
    fun onEvent(order: OrdersListResponse.Data.ModelOrder) {

        // Orders whose action matches the confirm constant go to acceptance by order id; every
        // other order opens its details.
        if (order.action_method == AppConstants.instance.onPressConfirm) {
            addFragment(
                AcceptOrderFragment.newInstance(
                    order.order_id.toString()
                ), "acceptOrder"
            )
        } else {
            val fragment = OrderDetailsMainFragment()
            val bundle = Bundle()
            // The whole order is handed to the details screen as a Parcelable under "order".
            bundle.putParcelable("order", order)
            fragment.arguments = bundle
            addFragment(fragment, "orderdetails")
        }
    }

    inner class OrdersPagerAdapter(fm: FragmentManager, var pageCount: Int) :
        FragmentPagerAdapter(fm) {
        lateinit var currentFragment: Fragment
        /**
         * Each call builds a new fragment; for any other position it returns the last fragment it
         * built, and reading currentFragment before one is set throws
         * UninitializedPropertyAccessException.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    val fragment = OrdersHealthCareFragment()
                    currentFragment = fragment
                    return fragment
                }
                1 -> {
                    val fragment = OrdersDiagnosticFragment()
                    currentFragment = fragment
                    return fragment
                }
            }
            return currentFragment
        }

        override fun getCount(): Int {
            return pageCount
        }

        /**
         * Tab titles follow the same position order as getItem; unknown positions get an empty
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "Products"
                }
                1 -> {
                    return "Diagnostics"
                }

            }
            return ""
        }
    }

    // With its defaults, getInstance() gives the "home" layout: no back arrow, centered title and
    // the Products tab.
    companion object OrdersFragmentFactory {
        fun getInstance(from: String = "home", orderId: String = "") =
            OrdersFragment().apply {
                arguments = Bundle().apply {
                    putString("from", from)
                    putString("order_id", orderId)
                }
            }
    }
}
