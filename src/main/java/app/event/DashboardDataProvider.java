/*
 * Stateless type whose one getter is declared to return a whole dashboard data object.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public final class DashboardDataProvider {

    // Always throws NullPointerException
    public final DashboardModel.Data getMediachoiceEvent() {
        throw null;
    }
}
