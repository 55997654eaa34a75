/*
 * Delivers one dashboard card item to whoever handles the tap. The constructor stores the
 * reference without any check, and getDashboardItem returns that same reference.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard card item.
 */
public final class DashboardCardItemEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardCardItemEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
