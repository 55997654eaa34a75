/*
 * Has a no-argument upload-start signal, an UploadPrescriptionResponse result method and an error
 * message method.
 */
package app.api.callback;

import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse;

public interface UploadPrescriptionCallback {
    void onUploadStarted();

    void onPrescriptionUploaded(UploadPrescriptionResponse response);

    void onError(String message);
}
