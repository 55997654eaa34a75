/*
 * Two string methods: a success message or an error.
 */
package app.api.callback;

public interface StatusCallback {
    void onSuccess(String message);

    void onError(String error);
}
