/*
 * Delivers a text string, or an error message string.
 */
package app.api.callback;

public interface TextMessageCallback {
    void onMessageReceived(String text);
    void onError(String message);
}
