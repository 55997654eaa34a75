/*
 * Carries a single dashboard item, fixed at construction in a final field and handed back as the
 * same reference by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class DashboardItemHolder {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public DashboardItemHolder(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public final DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
