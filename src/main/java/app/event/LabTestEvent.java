/*
 * Event type holding no state; its single getter is typed to a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class LabTestEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getLabTestEvent() {
        throw null;
    }
}
