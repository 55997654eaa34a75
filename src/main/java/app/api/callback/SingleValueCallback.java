/*
 * Delivers a single String value, or an error string.
 */
package app.api.callback;

public interface SingleValueCallback {
    void onValueReceived(String value);
    void onError(String error);
}
