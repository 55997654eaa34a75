/*
 * Event type with no state; its single getter is declared to return a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class OnlyPrescriptionEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getOnlyPrescriptionEvent() {
        throw null;
    }
}
