/*
 * Has a no-argument loading signal, a BaseResponse result method and an error message method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.common.BaseResponse;

public interface BaseResponseCallback {
    void onBaseLoading();

    void onBaseResponse(BaseResponse response);

    void onError(String message);
}
