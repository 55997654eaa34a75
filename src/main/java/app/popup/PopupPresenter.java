/*
 * Loads popup listings and updates popup status for a PopupView through one ApiRepository. Both
 * methods call showLoading, start the request with an anonymous callback, and in that callback
 * call hideLoading before passing on the result. Raw types are used for BasePresenter and
 * Presenter, so getMvpView is cast to PopupView at each use, and the attached view must implement
 * PopupView.
 */
package app.popup;

import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import callbacks.popup.PopupListingCallback;
import callbacks.popup.ResponseWithoutDataCallback;
import com.belravel.b2c.data.network.models.requests.UpdatePopupStatusRequest;
import com.belravel.b2c.data.network.models.responses.PopupListingResponse;
import com.belravel.b2c.data.network.models.responses.ResponseWithoutData;

public final class PopupPresenter extends BasePresenter implements Presenter {
    private final ApiRepository interactor = new ApiRepository();

    public void loadPopups() {
        ((PopupView) getMvpView()).showLoading();
        this.interactor.fetchPopupStatus(new PopupListingCallback() {
            @Override
            public void onPopupsLoaded(PopupListingResponse.Data data) {
                ((PopupView) PopupPresenter.this.getMvpView()).hideLoading();
                ((PopupView) PopupPresenter.this.getMvpView()).showPopups(data);
            }

            // Load failures go to showLoadError, kept apart from the update path's
            // showUpdateError.
            @Override
            public void onError(String message) {
                ((PopupView) PopupPresenter.this.getMvpView()).hideLoading();
                ((PopupView) PopupPresenter.this.getMvpView()).showLoadError(message);
            }
        });
    }

    public void updatePopupStatus(UpdatePopupStatusRequest updatePopupStatusRequest) {
        ((PopupView) getMvpView()).showLoading();
        this.interactor.updatePopupStatus(updatePopupStatusRequest, new ResponseWithoutDataCallback() {
            // The ResponseWithoutData body is not read; success reaches the view as a signal with
            // no arguments.
            @Override
            public void onSuccess(ResponseWithoutData response) {
                ((PopupView) PopupPresenter.this.getMvpView()).hideLoading();
                ((PopupView) PopupPresenter.this.getMvpView()).onStatusUpdated();
            }

            @Override
            public void onError(String message) {
                ((PopupView) PopupPresenter.this.getMvpView()).hideLoading();
                ((PopupView) PopupPresenter.this.getMvpView()).showUpdateError(message);
            }
        });
    }
}
