package com.belravel.b2c.ui.fragments.bookATest.addMember;

import com.belravel.b2c.data.network.models.other.relationlist.RelationList;

import com.google.gson.JsonElement;
import app.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Interface defining the contract between the {@code AddMemberPresenter}
 * and the UI layer that displays family member data during the booking flow.
 */
public interface AddMemberView extends BaseView {

    /**
     * Called when the list of relation options is successfully loaded.
     *
     * @param model The list of {@link RelationList} objects.
     */
    void showRelations(ArrayList<RelationList> model);

    /**
     * Called when a family member has successfully been added or updated.
     *
     * @param model The {@link JsonElement} object containing the result
     *              of the add/update operation.
     */
    void onMemberSaved(JsonElement model);
}
