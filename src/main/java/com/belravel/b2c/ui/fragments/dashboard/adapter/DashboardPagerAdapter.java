/*
 * Feeds a view pager with banner fragments built from dashboard items, repeating the list many
 * times so the pager appears to wrap around. getCount and getItem apply the same null-or-empty
 * check, so with no items the pager holds exactly one banner created from null.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;
import com.belravel.b2c.ui.fragments.dashboard.BannerFragment;

import java.util.List;

public final class DashboardPagerAdapter extends FragmentPagerAdapter {
    private final List<DashboardModel.Data.DashboardItem> items;
    // Items are repeated so the pager can be scrolled as if it were endless.
    private int repeatFactor;

    public DashboardPagerAdapter(Context context, List<DashboardModel.Data.DashboardItem> items, FragmentManager f) {
        super(f);

        this.items = items;
        repeatFactor = 1000;
    }

    @Override
    public int getCount() {

        if (items == null || items.isEmpty()) return 1;
        // Example: 3 items with a repeat factor of 1000 give 3000 pages.
        return items.size() * repeatFactor;
    }

    @Override
    public Fragment getItem(int position) {

        if (items == null || items.isEmpty())
            return BannerFragment.Companion.newInstance(null);
        else {
            // The page index is reduced modulo the list size, so page 1501 with 3 items shows item
            // 1.
            int itemSize = position % items.size();
            return BannerFragment.Companion.newInstance(items.get(itemSize));
        }
    }

    @Override
    public int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so after a data change every page fragment is treated
        // as gone and is rebuilt.
        return -2;
    }
}
