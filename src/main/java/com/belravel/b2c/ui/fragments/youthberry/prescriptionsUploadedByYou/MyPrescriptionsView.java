/*
 * Callbacks a prescriptions screen implements to receive list and deletion results; its loading
 * and error hooks come from BaseView.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou;

import com.belravel.b2c.data.network.models.responses.MyPrescriptionsResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

import app.mvp.base.BaseView;

public interface MyPrescriptionsView extends BaseView {
    void onPrescriptionsLoaded(MyPrescriptionsResponse myPrescriptionsResponse);
    void onDeleteSuccess(ResponseWithoutData productResponse);
}
