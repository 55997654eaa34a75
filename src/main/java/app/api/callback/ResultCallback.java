/*
 * Two string methods: one for a success message, one for an error.
 */
package app.api.callback;

public interface ResultCallback {
    void onSuccess(String message);
    void onError(String error);
}
