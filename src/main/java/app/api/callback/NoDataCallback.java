/*
 * Has a no-argument method for the no-data case and an error message method.
 */
package app.api.callback;

public interface NoDataCallback {
    void onNoData();
    void onError(String message);
}
