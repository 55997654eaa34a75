/*
 * Maps one payment item from JSON onto fields through Gson's @SerializedName keys, with a getter
 * and setter for each field that neither check nor convert. Almost every value is kept as the raw
 * JSON string, including the amount, the fee and the sort order, so callers do any parsing. A key
 * missing from the JSON leaves its field null.
 */
package com.belravel.b2c.data.network.models.other.quickteller.rechargePlans;

import com.google.gson.annotations.SerializedName;

public class Paymentitem {

    /**
     * The amount arrives as text, and turning it into a number is left to callers, so a missing or
     * non-numeric value fails there rather than here.
     */
    @SerializedName("amount")
    private String mAmount;
    @SerializedName("billerType")
    private String mBillerType;
    /**
     * Uses the same "billerid" and "categoryid" keys as Biller, so the two can be matched by
     * comparing these string values.
     */
    @SerializedName("billerid")
    private String mBillerid;
    @SerializedName("categoryid")
    private String mCategoryid;
    @SerializedName("code")
    private String mCode;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    @SerializedName("currencySymbol")
    private String mCurrencySymbol;
    /**
     * This is a boxed Boolean, so a missing key leaves it null, and unboxing that null into a
     * boolean throws NullPointerException.
     */
    @SerializedName("isAmountFixed")
    private Boolean mIsAmountFixed;
    @SerializedName("itemCurrencySymbol")
    private String mItemCurrencySymbol;
    @SerializedName("itemFee")
    private String mItemFee;
    @SerializedName("paymentCode")
    private String mPaymentCode;
    @SerializedName("paymentitemid")
    private String mPaymentitemid;
    @SerializedName("paymentitemname")
    private String mPaymentitemname;
    @SerializedName("pictureId")
    private String mPictureId;
    /**
     * Because this is a string, sorting on it directly orders by text, which puts "10" before "9".
     */
    @SerializedName("sortOrder")
    private String mSortOrder;

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getBillerType() {
        return mBillerType;
    }

    public void setBillerType(String mBillerType) {
        this.mBillerType = mBillerType;
    }

    public String getBillerid() {
        return mBillerid;
    }

    public void setBillerid(String mBillerid) {
        this.mBillerid = mBillerid;
    }

    public String getCategoryid() {
        return mCategoryid;
    }

    public void setCategoryid(String mCategoryid) {
        this.mCategoryid = mCategoryid;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public void setCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public void setCurrencySymbol(String mCurrencySymbol) {
        this.mCurrencySymbol = mCurrencySymbol;
    }

    /**
     * Returns the boxed value as stored, including null.
     */
    public Boolean getIsAmountFixed() {
        return mIsAmountFixed;
    }

    public void setIsAmountFixed(Boolean mIsAmountFixed) {
        this.mIsAmountFixed = mIsAmountFixed;
    }

    public String getItemCurrencySymbol() {
        return mItemCurrencySymbol;
    }

    public void setItemCurrencySymbol(String mItemCurrencySymbol) {
        this.mItemCurrencySymbol = mItemCurrencySymbol;
    }

    public String getItemFee() {
        return mItemFee;
    }

    public void setItemFee(String mItemFee) {
        this.mItemFee = mItemFee;
    }

    public String getPaymentCode() {
        return mPaymentCode;
    }

    public void setPaymentCode(String mPaymentCode) {
        this.mPaymentCode = mPaymentCode;
    }

    /**
     * Returned unchanged; nothing here checks that ids are unique across items.
     */
    public String getPaymentitemid() {
        return mPaymentitemid;
    }

    public void setPaymentitemid(String mPaymentitemid) {
        this.mPaymentitemid = mPaymentitemid;
    }

    public String getPaymentitemname() {
        return mPaymentitemname;
    }

    public void setPaymentitemname(String mPaymentitemname) {
        this.mPaymentitemname = mPaymentitemname;
    }

    public String getPictureId() {
        return mPictureId;
    }

    public void setPictureId(String mPictureId) {
        this.mPictureId = mPictureId;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;
    }

}
