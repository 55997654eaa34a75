package com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily;

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily;

import app.api.callback.FamilyMembersCallback;
import app.api.callback.StringValueCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.List;

/**
 * Presenter responsible for handling all operations related to
 * fetching and removing family members.
 *
 * Acts as a bridge between the UI layer (MyFamilyView implementation)
 * and the data layer (ApiRepository), following the MVP pattern.
 */
public final class MyFamilyPresenter<V extends app.mvp.base.BaseView> extends BasePresenter<V> implements Presenter<V> {

    /**
     * Repository instance used to interact with network operations.
     */
    private final ApiRepository model;

    // Constructor initializes the ApiRepository instance

    public MyFamilyPresenter() {
        // Initialize the repository layer responsible for data operations
        model = new ApiRepository();
    }

    /**
     * Handles deletion of a family member.
     *
     * @param userId Identifier of the member to remove
     */
    public void removeMember(String userId) {

        // Show loading indicator on the view while processing request
        ((MyFamilyView) getMvpView()).showLoading();

        // userId is passed straight to the repository. A null or empty id is not checked here.
        model.deleteFamilyMember(userId, new StringValueCallback() {

            /**
             * Triggered when the member is successfully removed.
             *
             * @param model Success message returned from API
             */
            @Override
            public void onValueReceived(String model) {
                // Hide progress indicator once operation is complete
                ((MyFamilyView) getMvpView()).hideLoading();

                // Notify view with success message
                ((MyFamilyView) getMvpView()).onMemberRemoved(model);
            }

            /**
             * Triggered when removal operation fails.
             *
             * @param message Error message from API layer
             */
            @Override
            public void onError(String message) {
                // Hide progress indicator on failure
                ((MyFamilyView) getMvpView()).hideLoading();

                // Pass error message to the view for display
                ((MyFamilyView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches the list of family members linked to the user.
     *
     * @param userId Identifier of the user
     */
    public void fetchMembers(String userId) {

        // Show loading indicator before initiating API request
        ((MyFamilyView) getMvpView()).showLoading();

        // The list is forwarded to showMembers exactly as received, with no filtering here. An
        // empty list reaches the view as it is.
        model.fetchBillerDetails(userId, new FamilyMembersCallback() {
            /**
             * Called when list of family members is loaded successfully.
             *
             * @param model List containing family member details
             */
            @Override
            public void onFamilyLoaded(List<MyFamily> model) {
                // Hide progress indicator after data loads
                ((MyFamilyView) getMvpView()).hideLoading();

                // Pass list of members to the view for display
                ((MyFamilyView) getMvpView()).showMembers(model);
            }

            // This branch hides the loader and shows the retry view instead of data. The screen
            // stays in that state unless another callback follows.
            @Override
            public void onLoadingStarted() {
                // Hide loading and show the retry view
                ((MyFamilyView) getMvpView()).hideLoading();
                ((MyFamilyView) getMvpView()).showRetry();
            }

            /**
             * Called when fetching family data fails.
             *
             * @param message Error message returned from API
             */
            @Override
            public void onError(String message) {
                // Hide loading indicator
                ((MyFamilyView) getMvpView()).hideLoading();

                // Display error message to user
                ((MyFamilyView) getMvpView()).onError(message);
            }
        });
    }
}
