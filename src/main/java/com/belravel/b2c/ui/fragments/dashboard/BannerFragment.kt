/*
 * Shows one dashboard item as a tappable banner image. newInstance stores the item in the
 * fragment's arguments. onCreateView reads it back, loads its image with Glide and, on tap, posts
 * a DashboardItemHolder for it on the NYBus event bus. Because the item lives in the arguments, it
 * is read again each time the view is recreated.
 */
package com.belravel.b2c.ui.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.mecure.smartbuy.R
import app.event.DashboardItemHolder
import com.mindorks.nybus.NYBus

class BannerFragment : Fragment() {

    private var dashboardItem: DashboardModel.Data.DashboardItem? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The key must match the one newInstance writes. With no arguments or a null item, no
        // image loads and taps post nothing.
        dashboardItem = arguments?.getParcelable("dashboardItem")
        val rootView: View = inflater.inflate(R.layout.item_dashboard_banner, container, false)
        val imageView = rootView.findViewById<View>(R.id.imgTuts) as ImageView
        dashboardItem?.let {
            val url = it.image
            Glide.with(activity!!).load(url).into(imageView)
        }
        imageView.setOnClickListener{
            dashboardItem?.let { NYBus.get().post(DashboardItemHolder(it)) }
        }
        return rootView
    }

    fun getDashboardItem(): DashboardModel.Data.DashboardItem? {
        return dashboardItem
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(items: DashboardModel.Data.DashboardItem?): BannerFragment {
            val fragment = BannerFragment()
            val bundle = Bundle(1) // 1 - number of values
            bundle.putParcelable("dashboardItem", items)
            fragment.arguments = bundle
            return fragment
        }
    }
}
