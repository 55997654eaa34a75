/*
 * An event object for a grid tap, handing the tapped dashboard item to its receiver.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard grid item.
 */
public final class DashboardGridItemEvent {
    /**
     * Final and set only by the constructor, so every receiver sees the item the event was built
     * with.
     */
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardGridItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
