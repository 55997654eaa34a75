/*
 * Has a text result method, a no-argument start signal and a message method.
 */
package app.api.callback;

public interface TextActionCallback {
    void onTextReceived(String text);
    void onActionStarted();
    void onActionMessage(String message);
}
