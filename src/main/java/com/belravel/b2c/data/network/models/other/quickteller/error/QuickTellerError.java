/*
 * Holds an error payload that can carry a single Error, a list of Error values, or both; each
 * stays null until it is set.
 */
package com.belravel.b2c.data.network.models.other.quickteller.error;

import java.util.ArrayList;

public class QuickTellerError {

    private Error error;
    private ArrayList<Error> errors;

    public Error getError() {
        return error;
    }

    public void setError(Error mError) {
        this.error = mError;
    }

    public ArrayList<Error> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<Error> errors) {
        this.errors = errors;
    }
}
