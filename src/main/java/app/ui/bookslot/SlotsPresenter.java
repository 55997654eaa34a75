/*
 * Requests slots for a given string and brand id through ApiRepository.fetchDoctorFees and reports
 * the result to the view. Although V only has to extend BaseView, each callback casts getMvpView
 * to SlotsView, so the attached view must also implement SlotsView.
 */
package app.ui.bookslot;

import app.api.callback.SlotsCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import com.belravel.b2c.data.network.models.other.bookwecare.datetimeblocks.SlotsListItem;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Response;

public final class SlotsPresenter<V extends app.mvp.base.BaseView> extends BasePresenter<V> implements Presenter<V> {
    private final ApiRepository interactor = new ApiRepository();

    public void loadSlots(String string, int brandId) {
        ((SlotsView) this.getMvpView()).showLoading();
        // The callback can deliver either the raw Retrofit response or a parsed slot list. Each
        // path hides loading first, and errors go to the generic onError.
        interactor.fetchDoctorFees(new SlotsCallback() {
            @Override
            public void onSlotsUpdated(Response<JsonObject> apiResponse) {
                ((SlotsView) SlotsPresenter.this.getMvpView()).hideLoading();
                ((SlotsView) SlotsPresenter.this.getMvpView()).showSlotsResponse(apiResponse);
            }

            @Override
            public void onSlotsLoaded(ArrayList<SlotsListItem> arrayList) {
                ((SlotsView) SlotsPresenter.this.getMvpView()).hideLoading();
                ((SlotsView) SlotsPresenter.this.getMvpView()).showSlotList(arrayList);

            }

            @Override
            public void onError(String string) {
                ((SlotsView) SlotsPresenter.this.getMvpView()).hideLoading();
                ((SlotsView) SlotsPresenter.this.getMvpView()).onError(string);
            }
        }, string, brandId);
    }
}
