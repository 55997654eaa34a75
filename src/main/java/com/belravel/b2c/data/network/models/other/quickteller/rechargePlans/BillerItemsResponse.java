/*
 * Wraps the Paymentitem list that Gson reads from the JSON "paymentitems" key; the list stays null
 * when that key is missing.
 */
package com.belravel.b2c.data.network.models.other.quickteller.rechargePlans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillerItemsResponse {

    @SerializedName("paymentitems")
    private List<Paymentitem> mPaymentitems;

    public List<Paymentitem> getPaymentitems() {
        return mPaymentitems;
    }

    public void setPaymentitems(List<Paymentitem> mPaymentitems) {
        this.mPaymentitems = mPaymentitems;
    }

}
