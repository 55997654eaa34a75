/*
 * Carries the dashboard item of a tapped image to whoever handles the event. It has no other
 * state, and a null item is stored as given.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard image item.
 */
public final class DashboardImageItemEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardImageItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
