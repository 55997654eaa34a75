/*
 * Delivers a single String value, or an error message string.
 */
package app.api.callback;

public interface ValueCallback {
    void onValueReceived(String value);

    void onError(String message);
}
