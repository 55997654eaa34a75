package com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily;

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily;

import app.mvp.base.BaseView;

import java.util.List;

/**
 * Interface defining all UI operations that the MyFamilyPresenter can trigger.
 * It serves as the contract between Presenter and View in the MVP pattern.
 */
public interface MyFamilyView extends BaseView {

    /**
     * Displays the list of family members on the UI.
     *
     * @param mFetchFamilyMemberListResponse List of family member details fetched from the API.
     */
    void showMembers(List<MyFamily> mFetchFamilyMemberListResponse);

    /**
     * Called when a family member has been successfully removed.
     *
     * @param message Success message returned from the API.
     */
    void onMemberRemoved(String message);
}
