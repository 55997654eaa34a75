/*
 * Delivers the nested Data of ReferAndEarnResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.ReferAndEarnResponse;

public interface ReferEarnCallback {
    void onReferDataLoaded(ReferAndEarnResponse.Data data);

    void onError(String message);
}
