/*
 * A callback that receives either a validation status with a mobile number, or a failure message.
 */
package app.bradavel;

public interface ValidationCallback {
    void onResponse(String  status,String mobileNumber);
    void onFailure(String message);
}
