package com.belravel.b2c.ui.fragments.bookATest.addMember;

import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember;
import com.belravel.b2c.data.network.models.other.relationlist.RelationList;

import com.google.gson.JsonElement;
import app.api.callback.RelationListCallback;
import app.api.callback.QuickTellerCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.BaseView;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Presenter for the "Add Member" screen in the test booking flow.
 *
 * <p>This class manages adding and updating family members by coordinating
 * between the {@link ApiRepository} and the {@link AddMemberView}.</p>
 *
 * <p>Extends {@link BasePresenter} and implements {@link Presenter}.</p>
 */
public final class AddMemberPresenter<V extends BaseView> extends BasePresenter<V> implements Presenter<V> {

    // API repository used to interact with backend services for member data
    private ApiRepository model;

    /**
     * Default constructor — initializes the API repository instance.
     */
    public AddMemberPresenter() {
        // The field is assigned only here. All three requests share this instance.
        model = new ApiRepository();
    }

    /**
     * Handles request to add a new family member.
     *
     * @param saveBankDetailsRequest The request object containing details for the new family member
     */
    public void addMember(MyFamilyDataAddMember saveBankDetailsRequest) {
        // Show loading indicator before making API call
        ((AddMemberView) getMvpView()).showLoading();

        // The result is forwarded untouched to onMemberSaved. Add and update both end in that same
        // view method, so the call alone does not tell the view which operation finished.
        model.addFamilyMember(saveBankDetailsRequest, new QuickTellerCallback() {
            /**
             * Called when the API successfully adds a new member.
             *
             * @param model The response model returned by the API.
             */
            @Override
            public void onQuickTellerResult(JsonElement model) {
                // Hide loading spinner after success
                ((AddMemberView) getMvpView()).hideLoading();
                // Pass result back to the view for UI update
                ((AddMemberView) getMvpView()).onMemberSaved(model);
            }

            /**
             * Called when the API call fails.
             *
             * @param message Error message describing the failure reason.
             */
            @Override
            public void onError(String message) {
                // Hide loading spinner
                ((AddMemberView) getMvpView()).hideLoading();
                // Display error message to the user
                ((AddMemberView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Handles request to update an existing family member's details.
     *
     * @param saveBankDetailsRequest The updated family member details to be saved.
     */
    public void updateMember(MyFamilyDataAddMember saveBankDetailsRequest) {
        // Show loading indicator
        ((AddMemberView) getMvpView()).showLoading();

        // The request type and callback handling are identical to addMember; only the repository
        // method differs. A change to the success or error handling has to be made in both places
        // to keep them consistent.
        model.updateFamilyMember(saveBankDetailsRequest, new QuickTellerCallback() {
            /**
             * Called when the update operation is successful.
             *
             * @param model The response model returned by the API.
             */
            @Override
            public void onQuickTellerResult(JsonElement model) {
                ((AddMemberView) getMvpView()).hideLoading();
                ((AddMemberView) getMvpView()).onMemberSaved(model);
            }

            /**
             * Called when the update operation fails.
             *
             * @param message Error message describing the failure reason.
             */
            @Override
            public void onError(String message) {
                ((AddMemberView) getMvpView()).hideLoading();
                ((AddMemberView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Fetches the list of available relations
     * used when adding a new family member.
     */
    public void fetchRelations() {
        // Display loading spinner while fetching data
        ((AddMemberView) getMvpView()).showLoading();

        // Call API repository to fetch relation list
        model.fetchCurrentUserProfile(new RelationListCallback() {

            /**
             * Hides the loading spinner and shows the retry view.
             */
            @Override
            public void onRelationsLoading() {
                ((AddMemberView) getMvpView()).hideLoading();
                ((AddMemberView) getMvpView()).showRetry();
            }

            /**
             * Called when relations are successfully fetched.
             *
             * @param model List of available relation objects.
             */
            @Override
            public void onRelationsLoaded(ArrayList<RelationList> model) {
                ((AddMemberView) getMvpView()).hideLoading();
                // Send relation data to view
                ((AddMemberView) getMvpView()).showRelations(model);
            }

            /**
             * Called when fetching relation list fails.
             *
             * @param message Error message describing the failure reason.
             */
            @Override
            public void onError(String message) {
                ((AddMemberView) getMvpView()).hideLoading();
                ((AddMemberView) getMvpView()).onError(message);
            }
        });
    }

}
