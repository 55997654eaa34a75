package com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily;

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily;

/**
 * MyFamilyListener Interface
 *
 * Provides callbacks for actions performed on a family member item.
 */

public interface MyFamilyListener {

    /**
     * Called to edit a family member.
     *
     * @param mFetchFamilyMemberListResponse The family member whose details are to be edited.
     */
    void onMemberEdit(MyFamily mFetchFamilyMemberListResponse);

    /**
     * Called to delete a family member.
     *
     * @param mFetchFamilyMemberListResponse The family member to be removed.
     */
    void onMemberDelete(MyFamily mFetchFamilyMemberListResponse);

    /**
     * Called when a family member is selected.
     *
     * @param mFetchFamilyMemberListResponse The selected family member.
     */
    void onMemberSelect(MyFamily mFetchFamilyMemberListResponse);
}
