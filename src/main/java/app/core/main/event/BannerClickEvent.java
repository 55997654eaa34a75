/*
 * Wraps the dashboard item behind a banner tap for the event's receiver. The field is final, so
 * the event always hands out the item it was built with.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard banner.
 */
public final class BannerClickEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public BannerClickEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
