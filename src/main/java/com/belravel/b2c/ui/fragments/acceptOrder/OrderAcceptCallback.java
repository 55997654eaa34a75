/*
 * Outcome of the accept-order request: a message on success, or error text.
 */
package com.belravel.b2c.ui.fragments.acceptOrder;

public interface OrderAcceptCallback {
    void onOrderAccepted(String message);
    void onError(String error);
}
