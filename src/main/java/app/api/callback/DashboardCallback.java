/*
 * Delivers a DashboardModel, or a message string through a dashboard-specific error method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;

public interface DashboardCallback {
    void onDashboardLoaded(DashboardModel data);
    void onDashboardError(String s);
}
