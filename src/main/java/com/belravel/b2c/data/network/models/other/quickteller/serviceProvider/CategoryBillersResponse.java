/*
 * Wraps the Biller list that Gson reads from the JSON "billers" key; the list stays null when that
 * key is missing.
 */
package com.belravel.b2c.data.network.models.other.quickteller.serviceProvider;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryBillersResponse {

    @SerializedName("billers")
    private List<Biller> mBillers;

    public List<Biller> getBillers() {
        return mBillers;
    }

    public void setBillers(List<Biller> mBillers) {
        this.mBillers = mBillers;
    }

}
