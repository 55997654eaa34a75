/*
 * Delivers the nested Data of GetAppConstantResponse on success, or an error message string.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse;

public interface AppConstantCallback {
    void onAppConstantsLoaded(GetAppConstantResponse.Data data);

    void onError(String message);
}
