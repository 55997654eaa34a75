package app.network.callbacks

import app.api.callback.UploadPrescriptionCallback
import app.network.callback.ApiCallback
import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse
import s.t_2

class PrescriptionUploadCallback(
    private val uploadPrescriptionCallback: UploadPrescriptionCallback
) : ApiCallback<UploadPrescriptionResponse>() {

    override fun handleSuccess(response: t_2<UploadPrescriptionResponse>) {
        // Status 1 hands the full response to onPrescriptionUploaded; other statuses forward
        // mobile_msg to onError. No exception is caught here.
        if (response.a()!!.status == 1) {
            uploadPrescriptionCallback.onPrescriptionUploaded(response.a()!!)
        } else {
            uploadPrescriptionCallback.onError(response.a()!!.mobile_msg)
        }
    }

    override fun showError(message: String) {
        uploadPrescriptionCallback.onError(message)
    }
}
