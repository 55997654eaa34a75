/*
 * Maps one biller record from JSON onto plain fields through Gson's @SerializedName keys, each
 * with a getter and setter that neither check nor convert. Every value is kept as the raw JSON
 * string except pageFlowInfo, which Gson builds into a nested PageFlowInfo from the object under
 * that key. Keys missing from the JSON leave their fields null, so callers must allow for null in
 * every field. CategoryBillersResponse holds these objects as its list entries.
 */
package com.belravel.b2c.data.network.models.other.quickteller.serviceProvider;

import com.google.gson.annotations.SerializedName;

public class Biller {

    /**
     * Kept as text; the code attaches no meaning to its values and compares nothing against it.
     */
    @SerializedName("amountType")
    private String mAmountType;
    /**
     * This is the same JSON key as Paymentitem's biller id, so a biller and its items can be
     * matched as strings; because this is string equality, "007" and "7" do not match.
     */
    @SerializedName("billerid")
    private String mBillerid;
    @SerializedName("billername")
    private String mBillername;
    @SerializedName("categorydescription")
    private String mCategorydescription;
    /**
     * Stored separately from categoryname and categorydescription, and nothing checks that the
     * three agree.
     */
    @SerializedName("categoryid")
    private String mCategoryid;
    @SerializedName("categoryname")
    private String mCategoryname;
    /**
     * The currency fields are copied as given, and nothing ties them to the amounts in
     * Paymentitem.
     */
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    @SerializedName("currencySymbol")
    private String mCurrencySymbol;
    /**
     * URL-like values are stored as plain strings and are not validated or parsed.
     */
    @SerializedName("customMessageUrl")
    private String mCustomMessageUrl;
    @SerializedName("customSectionUrl")
    private String mCustomSectionUrl;
    /**
     * The two customer field values are independent strings, and either can be null when the JSON
     * omits it.
     */
    @SerializedName("customerfield1")
    private String mCustomerfield1;
    @SerializedName("customerfield2")
    private String mCustomerfield2;
    @SerializedName("logoUrl")
    private String mLogoUrl;
    @SerializedName("narration")
    private String mNarration;
    @SerializedName("networkId")
    private String mNetworkId;
    /**
     * This is the only field that is not a string: Gson builds a PageFlowInfo from the nested JSON
     * object, or leaves null when the key is missing, so reading from it needs a null check.
     */
    @SerializedName("pageFlowInfo")
    private PageFlowInfo mPageFlowInfo;
    @SerializedName("paydirectInstitutionId")
    private String mPaydirectInstitutionId;
    @SerializedName("paydirectProductId")
    private String mPaydirectProductId;
    @SerializedName("productCode")
    private String mProductCode;
    @SerializedName("quickTellerSiteUrlName")
    private String mQuickTellerSiteUrlName;
    @SerializedName("riskCategoryId")
    private String mRiskCategoryId;
    @SerializedName("shortName")
    private String mShortName;
    @SerializedName("supportemail")
    private String mSupportemail;
    /**
     * The surcharge stays as text, like Paymentitem's item fee, so adding it to an amount needs
     * parsing; for example, "100" joined with "50" as strings gives "10050", not 150.
     */
    @SerializedName("surcharge")
    private String mSurcharge;
    /**
     * An unconstrained string; no enum or check limits its values.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;

    public String getAmountType() {
        return mAmountType;
    }

    public void setAmountType(String mAmountType) {
        this.mAmountType = mAmountType;
    }

    public String getBillerid() {
        return mBillerid;
    }

    public void setBillerid(String mBillerid) {
        this.mBillerid = mBillerid;
    }

    public String getBillername() {
        return mBillername;
    }

    public void setBillername(String mBillername) {
        this.mBillername = mBillername;
    }

    public String getCategorydescription() {
        return mCategorydescription;
    }

    public void setCategorydescription(String mCategorydescription) {
        this.mCategorydescription = mCategorydescription;
    }

    public String getCategoryid() {
        return mCategoryid;
    }

    public void setCategoryid(String mCategoryid) {
        this.mCategoryid = mCategoryid;
    }

    public String getCategoryname() {
        return mCategoryname;
    }

    public void setCategoryname(String mCategoryname) {
        this.mCategoryname = mCategoryname;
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

    public String getCustomMessageUrl() {
        return mCustomMessageUrl;
    }

    public void setCustomMessageUrl(String mCustomMessageUrl) {
        this.mCustomMessageUrl = mCustomMessageUrl;
    }

    public String getCustomSectionUrl() {
        return mCustomSectionUrl;
    }

    public void setCustomSectionUrl(String mCustomSectionUrl) {
        this.mCustomSectionUrl = mCustomSectionUrl;
    }

    public String getCustomerfield1() {
        return mCustomerfield1;
    }

    public void setCustomerfield1(String mCustomerfield1) {
        this.mCustomerfield1 = mCustomerfield1;
    }

    public String getCustomerfield2() {
        return mCustomerfield2;
    }

    public void setCustomerfield2(String mCustomerfield2) {
        this.mCustomerfield2 = mCustomerfield2;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String mLogoUrl) {
        this.mLogoUrl = mLogoUrl;
    }

    public String getNarration() {
        return mNarration;
    }

    public void setNarration(String mNarration) {
        this.mNarration = mNarration;
    }

    public String getNetworkId() {
        return mNetworkId;
    }

    public void setNetworkId(String mNetworkId) {
        this.mNetworkId = mNetworkId;
    }

    /**
     * Returns the nested object itself, so setters called on it also change this Biller's state.
     */
    public PageFlowInfo getPageFlowInfo() {
        return mPageFlowInfo;
    }

    /**
     * Replaces the nested object reference, and passing null removes the page flow data.
     */
    public void setPageFlowInfo(PageFlowInfo mPageFlowInfo) {
        this.mPageFlowInfo = mPageFlowInfo;
    }

    public String getPaydirectInstitutionId() {
        return mPaydirectInstitutionId;
    }

    public void setPaydirectInstitutionId(String mPaydirectInstitutionId) {
        this.mPaydirectInstitutionId = mPaydirectInstitutionId;
    }

    public String getPaydirectProductId() {
        return mPaydirectProductId;
    }

    public void setPaydirectProductId(String mPaydirectProductId) {
        this.mPaydirectProductId = mPaydirectProductId;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    public String getQuickTellerSiteUrlName() {
        return mQuickTellerSiteUrlName;
    }

    public void setQuickTellerSiteUrlName(String mQuickTellerSiteUrlName) {
        this.mQuickTellerSiteUrlName = mQuickTellerSiteUrlName;
    }

    public String getRiskCategoryId() {
        return mRiskCategoryId;
    }

    public void setRiskCategoryId(String mRiskCategoryId) {
        this.mRiskCategoryId = mRiskCategoryId;
    }

    public String getShortName() {
        return mShortName;
    }

    public void setShortName(String mShortName) {
        this.mShortName = mShortName;
    }

    /**
     * Stored as given; the format of the address is not checked.
     */
    public String getSupportemail() {
        return mSupportemail;
    }

    public void setSupportemail(String mSupportemail) {
        this.mSupportemail = mSupportemail;
    }

    public String getSurcharge() {
        return mSurcharge;
    }

    public void setSurcharge(String mSurcharge) {
        this.mSurcharge = mSurcharge;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
