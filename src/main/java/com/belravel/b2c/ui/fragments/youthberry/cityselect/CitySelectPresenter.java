/*
 * Backs the city picker with three independent requests: the city list, the current user's data
 * and saving the chosen city. Each shows the loading indicator and calls ApiRepository with an
 * anonymous callback. The indicator is hidden on both the success and error paths before
 * CitySelectView is notified.
 */
package com.belravel.b2c.ui.fragments.youthberry.cityselect;

import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse;
import com.belravel.b2c.data.network.models.requests.SelectCityRequest;
import com.belravel.b2c.data.network.models.responses.CityListingResponse;

import app.api.callback.CityListCallback;
import app.api.callback.NoDataCallback;
import app.api.callback.OtpDataCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;

import java.util.ArrayList;

/**
 * Presenter para City Select. Implementa el patron MVP.
 */
public final class CitySelectPresenter<V extends CitySelectView> extends BasePresenter<V> implements Presenter<V> {

    private final ApiRepository dataManager;

    public CitySelectPresenter() {
        this.dataManager = new ApiRepository();
    }

    public void loadCities() {
        ((CitySelectView) getMvpView()).showLoading();
        // fetchAppointmentList is the call whose CityListCallback supplies the city list shown
        // here.
        dataManager.fetchAppointmentList(new CityListCallback() {
            @Override
            public void onCitiesLoaded(ArrayList<CityListingResponse.Data.City> cityList) {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onCitiesLoaded(cityList);
            }

            @Override
            public void onError(String message) {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onError(message);
            }
        });
    }

    /**
     * Loads the OtpDataCallback payload but hands the view only its Userdata, so the rest of
     * OnVerifyOTPresponse.Data never reaches the view.
     */
    public void fetchUserData() {
        ((CitySelectView) getMvpView()).showLoading();
        dataManager.fetchCartItems(new OtpDataCallback() {
            // data is dereferenced directly with getUserdata(), so this path expects the callback
            // to deliver a non-null payload.
            @Override
            public void onOtpDataLoaded(OnVerifyOTPresponse.Data data) {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onUserDataLoaded(data.getUserdata());
            }

            @Override
            public void onError(String message) {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onError(message);
            }
        });
    }

    public void saveCity(SelectCityRequest request) {
        ((CitySelectView) getMvpView()).showLoading();
        // Unlike the other two calls, the request goes first and the callback second. Success
        // carries no data, so onCitySaved is only a completion signal.
        dataManager.selectCity(request, new NoDataCallback() {
            @Override
            public void onNoData() {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onCitySaved();
            }

            @Override
            public void onError(String message) {
                ((CitySelectView) getMvpView()).hideLoading();
                ((CitySelectView) getMvpView()).onError(message);
            }
        });
    }
}
