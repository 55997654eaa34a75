/*
 * Listener with three paths that each take only a string: error, success message and notice.
 */
package app.network.listeners.diagnostic;

public interface DiagnosticMessageCallback {
    void onError(String message);

    void onSuccessMessage(String message);

    void onNotice(String message);
}
