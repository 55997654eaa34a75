/*
 * Event type with no fields; its one getter is declared to return a dashboard item.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class MediaChoiceEvent {

    // Always throws NullPointerException
    public final DashboardModel.Data.DashboardItem getMediachoice_event() {
        throw null;
    }
}
