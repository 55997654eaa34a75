/*
 * Reports diagnostic instructions from an InstructionListResponse to a
 * DiagnosticInstructionsCallback. It picks between two listener methods depending on the body's
 * status.
 */
package app.network.callbacks

import app.network.listeners.diagnostic.DiagnosticInstructionsCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.other.diagnostic.InstructionListResponse
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import retrofit2.Response

class InstructionListCallback(private val callback: DiagnosticInstructionsCallback) :
    ApiCallback<InstructionListResponse>() {

    override fun showError(message: String) {
        callback.onError(message)
    }

    override fun handleSuccess(response: Response<InstructionListResponse>) {
        try {
            // On status 1 only the data list is passed on. Any other status hands the whole
            // response to onInstructionListLoaded rather than to onError.
            if (response.body()?.status == 1)
                callback.onInstructionsLoaded(response.body()?.data!!)
            else
                callback.onInstructionListLoaded(response.body()!!)
        } catch (e: Exception) {
            // Any exception, for example from a null body or null data, becomes the generic
            // AppUtils.SOMETHING_WENT_WRONG message. The actual exception text only goes to the
            // debug log.
            callback.onError(AppUtils.SOMETHING_WENT_WRONG)
            DebugLog.log(e.toString() + "exception occurred")
        }
    }
}
