/*
 * Hands a tapped list entry's dashboard item to the event's handler.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard list item.
 */
public final class DashboardListItemEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardListItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    /**
     * Returns the stored reference itself, so a change a handler makes to the item is seen by any
     * other holder of it.
     */
    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
