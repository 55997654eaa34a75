/*
 * Event type with no fields; its sole getter is declared to return a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class EClinicEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getEClinicEvent() {
        throw null;
    }
}
