/*
 * Reports a prescription upload result to an UploadPrescriptionCallback. On status 1 it hands the
 * full UploadPrescriptionResponse to onPrescriptionUploaded, and otherwise it sends the server's
 * mobile_msg to onError.
 */
package app.network.callbacks

import app.api.callback.UploadPrescriptionCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse
import retrofit2.Response

class PrescriptionUploadCallback(
    private val uploadPrescriptionCallback: UploadPrescriptionCallback
) : ApiCallback<UploadPrescriptionResponse>() {

    override fun handleSuccess(response: Response<UploadPrescriptionResponse>) {
        if (response.body()!!.status == 1) {
            uploadPrescriptionCallback.onPrescriptionUploaded(response.body()!!)
        } else {
            uploadPrescriptionCallback.onError(response.body()!!.mobile_msg)
        }
    }

    /**
     * Errors surfaced through showError share the same onError path as server-side rejections.
     */
    override fun showError(message: String) {
        uploadPrescriptionCallback.onError(message)
    }
}
