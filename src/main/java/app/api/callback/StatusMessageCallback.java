/*
 * Delivers a status message string, or an error string.
 */
package app.api.callback;

public interface StatusMessageCallback {
    void onStatusMessage(String message);

    void onError(String error);
}
