/*
 * Carries the dashboard item behind the medical-help entry to its handler. The item is set once in
 * the constructor and cannot be replaced later.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard "need medical help" item.
 */
public final class MedicalHelpClickEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public MedicalHelpClickEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
