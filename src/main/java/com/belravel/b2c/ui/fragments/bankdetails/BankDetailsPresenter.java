package com.belravel.b2c.ui.fragments.bankdetails;

import com.belravel.b2c.data.network.models.requests.SaveBankDetailsRequest;
import com.belravel.b2c.data.network.models.responses.BankAccountDetailsResponse;

import app.api.callback.BankAccountCallback;
import app.api.callback.ResultCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

/**
 * Presenter for {@link BankDetailsView}.
 * Handles business logic for fetching and updating bank account details.
 * Communicates with the data layer through {@link ApiRepository}.
 *
 * Extends {@link BasePresenter} and implements {@link Presenter}.
 */
public final class BankDetailsPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    // Repository responsible for handling data operations
    private final ApiRepository repository;

    /**
     * Initializes the repository instance used for data operations.
     */
    public BankDetailsPresenter() {
        // The repository is created once per presenter. The casts below require the attached view
        // to implement BankDetailsView.
        this.repository = new ApiRepository();
    }

    /**
     * Fetches the existing bank account details of the user.
     *
     * @param type      First value passed to the bank details request.
     * @param accountId Second value passed to the bank details request.
     */
    public void fetchBankDetails(String type, String accountId) {
        // Show progress bar before starting the API call
        ((BankDetailsView) getMvpView()).showLoading();

        // Make a repository call to fetch bank details
        repository.fetchPrescriptionDetails(type, accountId, new BankAccountCallback() {
            // The loader is hidden before the response is handed over, so showBankDetails runs
            // with no loader visible. The response is passed as received, without checks.
            @Override
            public void onBankAccountLoaded(BankAccountDetailsResponse model) {
                // Hide progress bar on success
                ((BankDetailsView) getMvpView()).hideLoading();

                // Pass fetched data to the View
                ((BankDetailsView) getMvpView()).showBankDetails(model);
            }

            // This branch mirrors the success path, so fetchBankDetails always gets exactly one
            // hideLoading whichever branch the repository calls.
            @Override
            public void onError(String message) {
                // Hide progress bar on failure
                ((BankDetailsView) getMvpView()).hideLoading();

                // Display error message in the UI
                ((BankDetailsView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Saves or updates the user's bank account details using the provided request model.
     *
     * @param mSaveBankDetailsRequest The request object containing updated bank details.
     */
    public void saveBankDetails(SaveBankDetailsRequest mSaveBankDetailsRequest) {
        // Display progress bar during network operation
        ((BankDetailsView) getMvpView()).showLoading();

        // Call repository method to save bank details
        repository.saveBankDetails(mSaveBankDetailsRequest, new ResultCallback() {
            // The API message is forwarded unchanged. This presenter does not decide what counts
            // as success beyond which callback was invoked.
            @Override
            public void onSuccess(String message) {
                // Hide progress bar on success
                ((BankDetailsView) getMvpView()).hideLoading();

                // Show success message in the UI
                ((BankDetailsView) getMvpView()).onBankDetailsSaved(message);
            }

            // Same order as onSuccess: the loader is hidden first, then the message is shown.
            // Removing the hide would leave the loader up after a failed save.
            @Override
            public void onError(String message) {
                // Hide progress bar on failure
                ((BankDetailsView) getMvpView()).hideLoading();

                // Display error message to the user
                ((BankDetailsView) getMvpView()).onError(message);
            }
        });
    }
}
