/*
 * Delivers a lookup result as a plain String, or an error message string.
 */
package app.api.callback;

public interface LookupCallback {
    void onLookupResult(String result);

    void onError(String message);
}
