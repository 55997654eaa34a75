/*
 * Presents cart, order, delivery, instruction and notification results to a CartView by sending
 * each request through one ApiRepository and routing the asynchronous result back. Every public
 * method passes an anonymous callback, and each callback first calls hideLoading and then hands
 * the success data or error message to the matching CartView method. The view is fetched with
 * getMvpView when the callback runs, so results go to whatever view is attached at that moment.
 * cancelCoupons, loadOrderDetails and updateNotification call showLoading before the request; the
 * other three do not call it.
 */
package app.mvp;

import app.api.callback.OrderDetailsCallback;
import app.api.callback.ResultCallback;
import app.api.callback.TextMessageCallback;
import app.mvp.base.BasePresenter;
import app.mvp.base.Presenter;
import app.network.callbacks.ApiRepository;
import app.network.listeners.diagnostic.DiagnosticCartCallback;
import app.network.listeners.diagnostic.DiagnosticInstructionsCallback;
import callbacks.family.FamilyCallback;
import com.belravel.b2c.data.network.models.other.diagnostic.InstructionListResponse;
import com.belravel.b2c.data.network.models.requests.CancelCouponsRequest;
import com.belravel.b2c.data.network.models.requests.NotificationUpdateRequest;
import com.belravel.b2c.data.network.models.requests.diagnostic.DiagnosticCartSummaryRequest;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;
import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse;
import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse;

import java.util.ArrayList;

public final class CartPresenter<V extends CartView> extends BasePresenter<V> implements Presenter<V> {
    /**
     * One repository instance serves every request of this presenter and is created along with it.
     */
    private final ApiRepository interactor = new ApiRepository();

    /**
     * Success and failure both carry a server message string, which the view shows through the
     * coupon-specific cancelled and error methods.
     */
    public void cancelCoupons(CancelCouponsRequest cancelCouponsRequest) {
        ((CartView) getMvpView()).showLoading();
        this.interactor.cancelCoupon(cancelCouponsRequest, new ResultCallback() {
            @Override
            public void onError(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showCouponCancelError(message);
            }

            @Override
            public void onSuccess(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showCouponCancelled(message);
            }
        });
    }

    /**
     * Takes no request object. fetchCategories reports a failure through onFamilyMessage, whose
     * text goes to showDeliveryError, and reports success through onDeliveryDetails with the
     * parsed data.
     */
    public void loadDeliveryDetails() {
        this.interactor.fetchCategories(new FamilyCallback() {
            @Override
            public void onFamilyMessage(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showDeliveryError(message);
            }

            @Override
            public void onDeliveryDetails(DeliveryDetailsResponse.Data data) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showDeliveryDetails(data);
            }
        });
    }

    /**
     * Forwards only the Data part of the summary response; failure text goes to
     * showCartSummaryError rather than to the generic onError.
     */
    public void loadCartSummary(DiagnosticCartSummaryRequest diagnosticCartSummaryRequest) {
        this.interactor.fetchDiagnosticCartSummary(diagnosticCartSummaryRequest, new DiagnosticCartCallback() {
            @Override
            public void onCartSummary(DiagnosticCartSummaryResponse.Data data) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showCartSummary(data);
            }

            @Override
            public void onCartError(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showCartSummaryError(message);
            }
        });
    }

    /**
     * The string is passed unchanged to fetchTestReport. Three outcomes are possible: a list of
     * instructions, an InstructionListResponse whose getMobile_msg text is shown through onError,
     * or a plain error message.
     */
    public void loadInstructions(String str) {
        this.interactor.fetchTestReport(str, new DiagnosticInstructionsCallback() {
            @Override
            public void onInstructionsLoaded(ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing> list) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showInstructions(list);
            }

            // This branch gives the view no data, only the response's message, which goes to the
            // same onError as real failures.
            @Override
            public void onInstructionListLoaded(InstructionListResponse response) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).onError(response.getMobile_msg());
            }

            @Override
            public void onError(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).onError(message);
            }
        });
    }

    /**
     * fetchOrderStatus takes the callback first and the string last, the reverse of the other
     * repository calls here that take an argument. The view receives the whole
     * OrderDetailsResponse rather than its Data part.
     */
    public void loadOrderDetails(String str) {
        ((CartView) getMvpView()).showLoading();
        this.interactor.fetchOrderStatus(new OrderDetailsCallback() {
            @Override
            public void onOrderDetailsLoaded(OrderDetailsResponse response) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showOrderDetails(response);
            }

            @Override
            public void onError(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).onError(message);
            }
        }, str);
    }

    /**
     * The server message from a successful update goes to showNotificationUpdated; failures go to
     * the generic onError.
     */
    public void updateNotification(NotificationUpdateRequest notificationUpdateRequest) {
        ((CartView) getMvpView()).showLoading();
        this.interactor.updateNotification(notificationUpdateRequest, new TextMessageCallback() {
            @Override
            public void onMessageReceived(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).showNotificationUpdated(message);
            }

            @Override
            public void onError(String message) {
                ((CartView) CartPresenter.this.getMvpView()).hideLoading();
                ((CartView) CartPresenter.this.getMvpView()).onError(message);
            }
        });
    }
}
