/*
 * Event type holding no fields, with one getter typed to a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class DashboardEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getEvent() {
        throw null;
    }
}
