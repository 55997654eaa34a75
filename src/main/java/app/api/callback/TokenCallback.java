/*
 * Delivers a token string, or an error message string.
 */
package app.api.callback;

public interface TokenCallback {
    void onTokenReceived(String token);

    void onError(String message);
}
