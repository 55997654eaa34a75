/*
 * Wraps one tapped offer item of the dashboard. The item is the event's only state; it is fixed at
 * construction and read back through getDashboardItem.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard offer item.
 */
public final class DashboardOfferItemEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardOfferItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
