/*
 * Hands the tapped review item to the receiving screen. Nothing is validated or transformed: the
 * constructor stores the item and the getter returns it.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard review item.
 */
public final class DashboardReviewItemEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardReviewItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
