package com.belravel.b2c.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fixed values the app compares with what the server sends (notification and order types, action
 * methods, wallet transaction types) and the web pages it opens. Callers read them in three
 * forms, all served here: static fields (AppConstants.orderType, AppConstants.SMS_CHANNEL), static
 * getters (AppConstants.getPrescriptionUrl()) and the {@link #instance} singleton's getters, which
 * Kotlin reads as properties too (AppConstants.instance.orderType or
 * AppConstants.instance.getEclinicChatType()).
 *
 * The pages are on the app's own web host (a placeholder, like the API host in ApiClient), which
 * ServerUrl points at the local server.
 */
public final class AppConstants {

    public static final AppConstants instance = new AppConstants();

    private AppConstants() {
    }

    // ------------------------------------------------------------------ web pages

    private static final String WEB_HOST = app.network.callback.ServerUrl.of("https://api.shop.example/pages/", "pages/");

    public static final String TERMS_OF_USE_URL = WEB_HOST + "terms-of-use";
    public static final String PRIVACY_POLICY_URL = WEB_HOST + "privacy-policy";
    public static final String NEED_HELP_URL = WEB_HOST + "need-help";
    public static final String NEED_MEDICAL_HELP_URL = WEB_HOST + "need-medical-help";
    public static final String PRESCRIPTION_URL = WEB_HOST + "valid-prescription";
    /** The page shown in a web view while there is no connection, written into the URL itself. */
    public static final String NO_INTERNET_URL = dataPage("<html><body style=\"text-align:center;padding-top:40%\">"
            + "<h3>No internet connection</h3><p>Please check your connection and try again.</p></body></html>");

    public static final String termsOfUseUrl = TERMS_OF_USE_URL;
    public static final String privacyPolicyUrl = PRIVACY_POLICY_URL;

    // ------------------------------------------------------------------ OTP

    public static final String SMS_CHANNEL = "sms";
    public static final String VOICE_CHANNEL = "voice";
    public static final String smsChannel = SMS_CHANNEL;
    public static final String voiceChannel = VOICE_CHANNEL;

    /** Nigeria's dialling code, put before a mobile number for the call-based verification. */
    public static final String countryDialCode = "+234";

    // ------------------------------------------------------------------ notification and order types

    public static final String orderType = "order";
    public static final String productType = "product";
    public static final String prescriptionType = "prescription";
    public static final String sampleCollectionType = "sample_collection";
    public static final String reportType = "report";
    public static final String appointmentType = "appointment";
    public static final String eclinicAppointmentType = "eclinic_appointment";
    public static final String eclinicChatType = "eclinic_chat";
    public static final String dashboardNotificationType = "dashboard";

    /** The two wallets; notifications about them carry these types too. */
    public static final String healthiesCurrency = "healthies";
    public static final String nairaCurrency = "naira";

    // ------------------------------------------------------------------ action methods

    public static final String ON_PRESS_CONFIRM = "onPressConfirm";
    public static final String ON_PRESS_PAY_NOW = "onPressPayNow";
    public static final String ON_PRESS_TRACK = "onPressTrack";
    public static final String ON_PRESS_REORDER = "onPressReorder";
    public static final String ON_PRESS_HIDE_DETAILS = "onPressHideDetails";
    public static final String ON_PRESS_VIEW_REPORT = "onPressViewReport";
    public static final String ON_PRESS_VIEW_PRESCRIPTION = "onPressViewPrescription";
    public static final String ON_PRESS_SPEND_NAIRA = "onPressSpendNaira";
    public static final String ON_PRESS_SPEND_HEALTHIES = "onPressSpendHealthies";

    /** Dashboard order cards, by order status. */
    public static final String ON_PRESS_ORDER_TYPE_PRESCRIPTION = "onPressOrderTypePrescription";
    public static final String ON_PRESS_ORDER_TYPE_PLACED = "onPressOrderTypePlaced";
    public static final String ON_PRESS_ORDER_TYPE_COMPLETED = "onPressOrderTypeCompleted";
    public static final String ON_PRESS_ORDER_TYPE_CANCELED = "onPressOrderTypeCanceled";
    public static final String ON_PRESS_ORDER_TYPE_REJECTED = "onPressOrderTypeRejected";
    public static final String ON_PRESS_ORDER_TYPE_PAYMENT_PENDING = "onPressOrderTypePaymentPending";

    // ------------------------------------------------------------------ wallet transaction types

    public static final String DEBIT_TYPE = "dr";
    public static final String CREDIT_TYPE = "cr";

    // ------------------------------------------------------------------ static getters

    private static String dataPage(String html) {
        try {
            return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "about:blank";
        }
    }

    public static String getNeedMedicalHelpUrl() {
        return NEED_MEDICAL_HELP_URL;
    }

    public static String getPrescriptionUrl() {
        return PRESCRIPTION_URL;
    }

    // ------------------------------------------------------------------ instance getters

    public String getTermsOfUseUrl() {
        return TERMS_OF_USE_URL;
    }

    public String getPrivacyPolicyUrl() {
        return PRIVACY_POLICY_URL;
    }

    public String getNeedHelpUrl() {
        return NEED_HELP_URL;
    }

    public String getNoInternetUrl() {
        return NO_INTERNET_URL;
    }

    /** The page opened by the dashboard's "need medical help" entry the first time. */
    public String getSERVER_TAKEN_PHOTOS_URL() {
        return NEED_MEDICAL_HELP_URL;
    }

    public String getSmsChannel() {
        return SMS_CHANNEL;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getEclinicAppointmentType() {
        return eclinicAppointmentType;
    }

    public String getEclinicChatType() {
        return eclinicChatType;
    }

    public String getDashboardNotificationType() {
        return dashboardNotificationType;
    }

    public String getOnPressConfirm() {
        return ON_PRESS_CONFIRM;
    }

    public String getOnPressPayNow() {
        return ON_PRESS_PAY_NOW;
    }

    public String getOnPressTrack() {
        return ON_PRESS_TRACK;
    }

    public String getOnPressReorder() {
        return ON_PRESS_REORDER;
    }

    public String getOnPressHideDetails() {
        return ON_PRESS_HIDE_DETAILS;
    }

    public String getOnPressViewReport() {
        return ON_PRESS_VIEW_REPORT;
    }

    public String getOnPressViewPrescription() {
        return ON_PRESS_VIEW_PRESCRIPTION;
    }

    public String getOnPressSpendNaira() {
        return ON_PRESS_SPEND_NAIRA;
    }

    public String getOnPressSpendHealthies() {
        return ON_PRESS_SPEND_HEALTHIES;
    }

    public String getMethodOnPressOrderTypePrescription() {
        return ON_PRESS_ORDER_TYPE_PRESCRIPTION;
    }

    public String getMethodOnPressOrderTypePlaced() {
        return ON_PRESS_ORDER_TYPE_PLACED;
    }

    public String getMethodOnPressOrderTypeCompleted() {
        return ON_PRESS_ORDER_TYPE_COMPLETED;
    }

    public String getMethodOnPressOrderTypeCanceled() {
        return ON_PRESS_ORDER_TYPE_CANCELED;
    }

    public String getMethodOnPressOrderTypeRejected() {
        return ON_PRESS_ORDER_TYPE_REJECTED;
    }

    public String getMethodOnPressOrderTypePaymentPending() {
        return ON_PRESS_ORDER_TYPE_PAYMENT_PENDING;
    }

    public String debitType() {
        return DEBIT_TYPE;
    }

    public String creditType() {
        return CREDIT_TYPE;
    }
}
