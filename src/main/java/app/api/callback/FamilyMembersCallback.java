/*
 * Delivers family members as a List of MyFamily, with separate loading-start and error-message
 * methods.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily;

import java.util.List;

public interface FamilyMembersCallback {
    void onFamilyLoaded(List<MyFamily> familyMembers);
    void onLoadingStarted();
    void onError(String message);
}
