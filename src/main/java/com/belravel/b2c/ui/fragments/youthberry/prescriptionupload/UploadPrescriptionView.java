/*
 * Screen callback for a finished prescription upload; its loading, retry and error hooks come from
 * BaseView.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionupload;

import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse;

import app.mvp.base.BaseView;

public interface UploadPrescriptionView extends BaseView {
    void onUploadSuccess(UploadPrescriptionResponse uploadPrescriptionResponse);
}
