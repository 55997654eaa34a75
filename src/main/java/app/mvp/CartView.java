/*
 * Declares the cart screen's result callbacks on top of BaseView, each as an empty default so an
 * implementer overrides only the ones it needs; hideLoading, onError, showLoading and showRetry
 * from BaseView stay abstract. A nested class holds static methods that take the view as their
 * first argument, all with empty bodies.
 */
package app.mvp;

import app.mvp.base.BaseView;
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse;
import com.belravel.b2c.data.network.models.responses.diagnostic.DiagnosticCartSummaryResponse;
import com.belravel.b2c.data.network.models.responses.myfamily.DeliveryDetailsResponse;

import java.util.ArrayList;

public interface CartView extends BaseView {
    /**
     * Receives the whole order details response, not only its Data part as the cart summary and
     * delivery methods do.
     */
    default void showOrderDetails(OrderDetailsResponse msDetailsResponse) {}

    default void showCouponCancelError(String string) {}

    default void showCouponCancelled(String string) {}

    default void showDeliveryDetails(DeliveryDetailsResponse.Data data) {}

    default void showInstructions(ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing> list) {}

    default void showCartSummaryError(String string) {}

    default void showDeliveryError(String string) {}

    default void showCartSummary(DiagnosticCartSummaryResponse.Data data) {}

    default void showNotificationUpdated(String string) {}

    // Empty default implementations of the view callbacks.
    public final class CartViewDefaults {

        /**
         * Does nothing. The interface's default methods do not call these static ones, so
         * overriding a default leaves them unaffected.
         */
        public static void onCartSummary(CartView cartView, DiagnosticCartSummaryResponse.Data cartSummary) {
        }

        public static void onCartSummaryError(CartView cartView, String string) {
        }

        public static void onCouponCancelError(CartView cartView, String string) {
        }

        public static void onCouponCancelled(CartView cartView, String string) {
        }

        public static void onDeliveryDetails(CartView cartView, DeliveryDetailsResponse.Data delivery) {
        }

        public static void onDeliveryError(CartView cartView, String string) {
        }

        public static void onInstructions(CartView cartView, ArrayList<OrderDetailsResponse.Data.ItemOrderInstructionsListing> list) {
        }

        public static void onNotificationUpdated(CartView cartView, String string) {
        }

        public static void onOrderDetails(CartView cartView, OrderDetailsResponse orderDetails) {
        }
    }
}
