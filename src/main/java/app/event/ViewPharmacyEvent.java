/*
 * Event type with no fields; its sole getter is declared to return a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class ViewPharmacyEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getViewpharmacyEvent() {
        throw null;
    }
}
