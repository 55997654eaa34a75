/*
 * Reports a status code with a float value, a message or an error.
 */
package com.belravel.b2c.utils;

public interface ResultCallback {
    public void onFloatValue(int statusCode, float value);
    public void onMessage(int statusCode, String message);
    public void onError(int statusCode, String errorMessage);
}
