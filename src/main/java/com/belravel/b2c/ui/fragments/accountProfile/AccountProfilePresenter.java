package com.belravel.b2c.ui.fragments.accountProfile;

import com.belravel.b2c.data.network.models.other.creditNaira.MyWalletData;
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse;

import app.api.callback.LogOutCallback;
import app.api.callback.MyWalletCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 * Presenter for the account/profile screen of the application.
 * This class handles wallet data and logout operations, and talks to the
 * network layer via the {@link ApiRepository}.
 *
 * <h3>Responsibilities:</h3>
 * <ul>
 *     <li>Handles wallet data retrieval and displays success/error states.</li>
 *     <li>Manages user logout operations and displays results.</li>
 * </ul>
 */
public final class AccountProfilePresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    // Repository used for data operations
    private final ApiRepository model;

    /**
     * Initializes the presenter and sets up the data repository.
     */
    public AccountProfilePresenter() {
        // The repository is created once per presenter and the field is final, so every request
        // this presenter makes goes through this one instance.
        model = new ApiRepository();
    }

    /**
     * Fetches the user's wallet information through the repository.
     *
     * <p>The result is passed to the view via the {@link MyWalletCallback} interface.</p>
     */
    public void fetchWalletData() {
        // This method never calls showLoading, yet every branch calls hideLoading, so the view
        // must accept a hide with no matching show. Each cast also requires the attached view to
        // implement AccountProfileView, or the callback throws ClassCastException.
        model.fetchOrderSummary(new MyWalletCallback() {

            /**
             * Hides the loading indicator and shows the retry view.
             */
            @Override
            public void onWalletLoading() {
                ((AccountProfileView) getMvpView()).hideLoading();
                ((AccountProfileView) getMvpView()).showRetry();
            }

            /**
             * Called when wallet data successfully loads.
             * Passes data to the view layer for display.
             *
             * @param model The loaded {@link MyWalletData} object containing wallet info.
             */
            @Override
            public void onWalletLoaded(MyWalletData model) {
                ((AccountProfileView) getMvpView()).hideLoading();
                ((AccountProfileView) getMvpView()).showWalletData(model);
            }

            /**
             * Called when fetching wallet data fails.
             * Displays an error message to the user.
             *
             * @param message The error message returned from the API layer.
             */
            @Override
            public void onWalletError(String message) {
                ((AccountProfileView) getMvpView()).hideLoading();
                ((AccountProfileView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Handles user logout operations by invoking the logout API through the repository.
     *
     * <p>This method notifies the view layer of success or failure via
     * {@link LogOutCallback}.</p>
     */
    public void logout() {
        // The logout result reaches the view only through LogOutCallback. Both branches hide the
        // loader before reporting, so onLogoutSuccess and onError run with no loader on screen.
        model.fetchUserSettings(new LogOutCallback() {

            /**
             * Called when the logout API completes successfully.
             * Notifies the view to hide loading and trigger success handling.
             *
             * @param model The {@link GetLogOutResponse} object containing logout response data.
             */
            @Override
            public void onLogOutSuccess(GetLogOutResponse model) {
                ((AccountProfileView) getMvpView()).hideLoading();
                ((AccountProfileView) getMvpView()).onLogoutSuccess(model);
            }

            /**
             * Called when the logout API call fails.
             * Displays an error message to the user and hides the loading indicator.
             *
             * @param message The error message returned from the API layer.
             */
            @Override
            public void onError(String message) {
                ((AccountProfileView) getMvpView()).hideLoading();
                ((AccountProfileView) getMvpView()).onError(message);
            }
        });
    }
}
