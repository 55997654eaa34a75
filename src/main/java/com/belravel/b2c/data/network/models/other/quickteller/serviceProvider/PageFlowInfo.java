/*
 * Holds the nested pageFlowInfo object of a Biller as Gson-mapped fields: three boxed Booleans and
 * two strings, each with a plain getter and setter.
 */
package com.belravel.b2c.data.network.models.other.quickteller.serviceProvider;

import com.google.gson.annotations.SerializedName;

public class PageFlowInfo {
    /**
     * The three flags are boxed, so a missing JSON key leaves null, and using the getter's result
     * directly in an if test throws NullPointerException on unboxing; Boolean.TRUE.equals(...)
     * treats null as false.
     */
    @SerializedName("allowRetry")
    private Boolean mAllowRetry;
    @SerializedName("finishButtonName")
    private String mFinishButtonName;
    @SerializedName("performInquiry")
    private Boolean mPerformInquiry;
    @SerializedName("startPage")
    private String mStartPage;
    @SerializedName("usesPaymentItems")
    private Boolean mUsesPaymentItems;

    public Boolean getAllowRetry() {
        return mAllowRetry;
    }

    public void setAllowRetry(Boolean mAllowRetry) {
        this.mAllowRetry = mAllowRetry;
    }

    public String getFinishButtonName() {
        return mFinishButtonName;
    }

    public void setFinishButtonName(String mFinishButtonName) {
        this.mFinishButtonName = mFinishButtonName;
    }

    public Boolean getPerformInquiry() {
        return mPerformInquiry;
    }

    public void setPerformInquiry(Boolean mPerformInquiry) {
        this.mPerformInquiry = mPerformInquiry;
    }

    public String getStartPage() {
        return mStartPage;
    }

    public void setStartPage(String mStartPage) {
        this.mStartPage = mStartPage;
    }

    /**
     * Returned as stored; null here means the key was missing or null in the JSON, not false.
     */
    public Boolean getUsesPaymentItems() {
        return mUsesPaymentItems;
    }

    public void setUsesPaymentItems(Boolean mUsesPaymentItems) {
        this.mUsesPaymentItems = mUsesPaymentItems;
    }

}
