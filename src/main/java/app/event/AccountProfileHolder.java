/*
 * Immutable carrier for one account profile data object, set once in the constructor and read back
 * through its only getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelAccountProfile;

public final class AccountProfileHolder {
    private final ModelAccountProfile.Data profile;

    public AccountProfileHolder(ModelAccountProfile.Data data) {
        this.profile = data;
    }

    public final ModelAccountProfile.Data getProfile() {
        return profile;
    }
}
