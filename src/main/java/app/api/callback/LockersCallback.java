/*
 * Delivers lockers as an ArrayList of GetLockersResponse.ModelLocker, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetLockersResponse;

import java.util.ArrayList;

public interface LockersCallback {
    void onLockersLoaded(ArrayList<GetLockersResponse.ModelLocker> lockers);

    void onError(String message);
}
