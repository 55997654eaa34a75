package com.belravel.b2c.ui.fragments.dashboard;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;
import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import app.mvp.base.BaseView;

/**
 * DashboardView Interface
 *
 * <p>
 * This interface defines the UI updates that
 * the {@link DashboardPresenter} can trigger on the dashboard view.
 * <p>
 * It extends {@link BaseView} to inherit standard UI state
 * methods such as {@code showLoading()}, {@code hideLoading()},
 * and {@code onError(String)}.
 * </p>
 */
public interface DashboardView extends BaseView {

    /**
     * Called when cart information is successfully loaded.
     *
     * @param model The {@link CartCountReponse.CartData} object containing cart details.
     */
    void showCartCount(CartCountReponse.CartData model);

    /**
     * Called when the consultation history is successfully retrieved.
     *
     * @param model The {@link GetAppointmentListResponse} object containing appointment list.
     */
    void showConsultationHistory(GetAppointmentListResponse model);

    /**
     * Called when a reschedule request has been accepted successfully.
     *
     * @param model The {@link ResponseWithoutData} object containing success response.
     */
    void onRescheduleAccepted(ResponseWithoutData model);

    /**
     * Called when a reschedule request has been rejected or cancelled.
     *
     * @param model The {@link ResponseWithoutData} object containing rejection response.
     */
    void onRescheduleRejected(ResponseWithoutData model);

    /**
     * Called when the dashboard data is successfully fetched.
     *
     * @param model The {@link DashboardModel} object containing dashboard details.
     */
    void showDashboard(DashboardModel model);

    /**
     * Called when the user's wallet information is successfully fetched.
     *
     * @param model The {@link MyWalletData} object containing wallet details.
     */
    void showWalletData(MyWalletData model);

    /** Lets the user touch the screen again once a reschedule answer has come back. */
    void enableUserInteraction();

    /** Blocks touches while a reschedule answer is being sent. */
    void disableUserInteraction();
}
