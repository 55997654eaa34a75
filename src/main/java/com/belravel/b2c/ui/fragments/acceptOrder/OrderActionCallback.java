/*
 * Outcome of the reschedule request, which can be a reschedule, a cancellation or an error.
 */
package com.belravel.b2c.ui.fragments.acceptOrder;

public interface OrderActionCallback {
    void onRescheduled(String message);
    void onCancelled(String message);
    void onError(String error);
}
