/*
 * Passes the tapped order card's dashboard item to the handler, unchanged and unchecked. Its final
 * field is the event's whole state.
 */
package app.core.main.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

/**
 * A tapped dashboard order card.
 */
public final class OrderClickEvent {
    private final DashboardModel.Data.DashboardItem dashboardItem;

    public OrderClickEvent(DashboardModel.Data.DashboardItem dashboardItem) {
        this.dashboardItem = dashboardItem;
    }

    public DashboardModel.Data.DashboardItem getDashboardItem() {
        return dashboardItem;
    }
}
