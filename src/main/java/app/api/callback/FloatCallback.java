/*
 * Three separate methods carry a float amount, a success string and an error string.
 */
package app.api.callback;

public interface FloatCallback {
    void onAmountReceived(float amount);

    void onSuccess(String s);

    void onError(String message);
}
