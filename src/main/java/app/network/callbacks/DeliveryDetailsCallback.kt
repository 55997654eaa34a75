/*
 * Delivers family delivery details to a FamilyCallback. Transport errors and server messages both
 * go through onFamilyMessage, and the data itself goes to onDeliveryDetails.
 */
package app.network.callbacks

import app.network.callback.ApiCallback
import callbacks.family.FamilyCallback
import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class DeliveryDetailsCallback(
    private val callback: FamilyCallback
) : ApiCallback<DeliveryDetailsResponse>() {

    override fun showError(message: String) {
        callback.onFamilyMessage(message)
    }

    override fun handleSuccess(response: Response<DeliveryDetailsResponse>) {
        // A null body, null data or null message throws inside this try and is only logged, so in
        // those cases the listener hears nothing.
        try {
            // The body is typed as BaseResponse so that status and mobile_msg are read through the
            // shared base type.
            val body: BaseResponse? = response.body()
            if (body != null && body.status == 1) {
                callback.onDeliveryDetails(response.body()?.data!!)
            } else {
                callback.onFamilyMessage(body?.mobile_msg!!)
            }
        } catch (ex: Exception) {
            DebugLog.log("$ex exception occured")
        }
    }
}
