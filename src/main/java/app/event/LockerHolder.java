/*
 * Carries one locker model from a lockers listing response, stored at construction and returned as
 * the same reference by its getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.responses.GetLockersResponse;

public final class LockerHolder {
    private GetLockersResponse.ModelLocker locker;

    public LockerHolder(GetLockersResponse.ModelLocker value) {
        this.locker = value;
    }

    public final GetLockersResponse.ModelLocker getLocker() {
        return locker;
    }
}
