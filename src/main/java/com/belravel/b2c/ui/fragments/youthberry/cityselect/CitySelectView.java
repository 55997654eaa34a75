package com.belravel.b2c.ui.fragments.youthberry.cityselect;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.responses.CityListingResponse;

import app.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Interfaz para la vista de City Select siguiendo el patron MVP.
 */
public interface CitySelectView extends BaseView {

    /**
     * Gets only the Userdata part of the reply, never the whole Data object.
     */
    void onUserDataLoaded(OnVerifyOTPresponse.Data.Userdata remoteUserData);

    /**
     * Carries no payload because the save reply has none.
     */
    void onCitySaved();

    void onCitiesLoaded(ArrayList<CityListingResponse.Data.City> cityList);
}
