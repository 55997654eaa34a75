package com.belravel.b2c.ui.fragments.dashboard;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel;
import com.belravel.b2c.data.network.models.other.other.CartCountReponse;
import com.belravel.b2c.data.network.models.requests.eClinic.AcceptRejectRescheduleAppointmentRequest;
import com.belravel.b2c.data.network.models.requests.eClinic.ConsultationHistoryListRequest;
import com.belravel.b2c.data.network.models.responses.GetAppointmentListResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import app.api.callback.CartCountCallback;
import app.api.callback.DashboardCallback;
import app.api.callback.MyWalletCallback;
import callbacks.eclinic.AppointmentListCallback;
import callbacks.eclinic.EClinicResponseCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 * DashboardPresenter
 *
 * This class acts as the bridge between {@link DashboardView}
 * and {@link ApiRepository} (Data Layer) in the MVP architecture pattern.
 *
 * It handles the logic for:
 *  - Fetching dashboard data and wallet info
 *  - Loading cart count
 *  - Fetching consultation history
 *  - Accepting or rejecting eClinic appointment reschedules
 */
public final class DashboardPresenter extends BasePresenter implements Presenter {

    // Repository instance used for performing network operations
    private final ApiRepository mRepository;

    /**
     * Constructor initializes the API repository instance.
     */
    public DashboardPresenter() {
        // The repository is created once per presenter. The casts below require the attached view
        // to implement DashboardView.
        mRepository = new ApiRepository();
    }

    /**
     * Accepts or rejects a reschedule request for an eClinic appointment.
     *
     * @param mAcceptRejectRescheduleAppointmentRequest The request object containing
     *                                                  details about the appointment action.
     */
    public void respondToReschedule(AcceptRejectRescheduleAppointmentRequest mAcceptRejectRescheduleAppointmentRequest) {

        // Show loading UI while waiting for API response
        ((DashboardView) getMvpView()).showLoading();
        ((DashboardView) getMvpView()).disableUserInteraction();

        // Call repository method to handle reschedule response
        mRepository.respondToReschedule(new EClinicResponseCallback() {

            // Every branch of respondToReschedule calls enableUserInteraction. If it were dropped
            // from any branch, the screen would stay locked after the disableUserInteraction
            // above.
            @Override
            public void onSuccess(ResponseWithoutData model) {
                // Hide loading UI and pass success response to the View
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).enableUserInteraction();
                ((DashboardView) getMvpView()).onRescheduleAccepted(model);
            }

            // A cancelled outcome is reported through onRescheduleRejected, not through onError.
            // The view therefore sees rejection as a normal result.
            @Override
            public void onCancelled(ResponseWithoutData model) {
                // Hide loading UI and notify View of rejection
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).enableUserInteraction();
                ((DashboardView) getMvpView()).onRescheduleRejected(model);
            }

            // The error path also restores interaction before showing the message.
            @Override
            public void onError(String message) {
                // Hide loading UI and display error message
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).enableUserInteraction();
                ((DashboardView) getMvpView()).onError(message);
            }

        }, mAcceptRejectRescheduleAppointmentRequest);
    }

    /**
     * Fetches the current user's cart item count.
     */
    public void fetchCartCount() {
        // No loader is shown here, but both branches call hideLoading. If this overlaps
        // fetchDashboard or fetchConsultationHistory, it can hide the loader those calls showed.
        mRepository.fetchHealthProfile(new CartCountCallback() {

            // The cart data is passed through unchanged to showCartCount.
            @Override
            public void onCartCountLoaded(CartCountReponse.CartData model) {
                // Hide loader and pass cart data to View
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).showCartCount(model);
            }

            // Errors go to the shared onError, so the view cannot tell a cart failure from other
            // dashboard failures by the call alone.
            @Override
            public void onError(String message) {
                // Hide loader and show error
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches user's consultation history for eClinic services.
     *
     * @param mConsultationHistoryListRequest The request object for the consultation history.
     */
    public void fetchConsultationHistory(ConsultationHistoryListRequest mConsultationHistoryListRequest) {

        // Show loading indicator before API call
        ((DashboardView) getMvpView()).showLoading();

        // Request consultation history data
        mRepository.fetchConsultationHistory(mConsultationHistoryListRequest, new AppointmentListCallback() {

            // The loader is hidden before showConsultationHistory, matching the showLoading call
            // above.
            @Override
            public void onAppointmentList(GetAppointmentListResponse model) {
                // Hide loading and pass list of consultation items to View
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).showConsultationHistory(model);
            }

            // Consultation history failures also go to the shared onError.
            @Override
            public void onError(String message) {
                // Hide loading and show error message to user
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches the dashboard data for the user.
     *
     * @param id Identifier passed to the dashboard request.
     */
    public void fetchDashboard(String id) {

        // Show loading spinner
        ((DashboardView) getMvpView()).showLoading();

        // Fetch dashboard data from repository
        mRepository.fetchOrderDetails(id, new DashboardCallback() {

            // The dashboard data is handed over as received after the loader is hidden.
            @Override
            public void onDashboardLoaded(DashboardModel model) {
                // Hide loading indicator and pass dashboard data to View
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).showDashboard(model);
            }

            // DashboardCallback reports failure through onDashboardError rather than onError. Only
            // the view call inside it is shared with the other requests.
            @Override
            public void onDashboardError(String message) {
                // Hide loading and show error message
                ((DashboardView) getMvpView()).hideLoading();
                ((DashboardView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches the user's wallet data.
     */
    public void fetchWalletInfo() {
        // Unlike the other dashboard requests, the wallet fetch never shows or hides the loader.
        // It can therefore run alongside fetchDashboard without touching that spinner.
        mRepository.fetchOrderSummary(new MyWalletCallback() {

            // Here this branch only shows retry. It does not hide the loader, unlike the same
            // callback in AccountProfilePresenter.
            @Override
            public void onWalletLoading() {
                // Show the retry view
                ((DashboardView) getMvpView()).showRetry();
            }

            // The wallet data is passed to the view without any loader change.
            @Override
            public void onWalletLoaded(MyWalletData model) {
                // Pass wallet data to View for display
                ((DashboardView) getMvpView()).showWalletData(model);
            }

            // Wallet errors also use the shared onError. No loader state is changed.
            @Override
            public void onWalletError(String message) {
                // Display error message to user
                ((DashboardView) getMvpView()).onError(message);
            }
        });
    }
}
