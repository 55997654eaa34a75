// Stand-in for Flutterwave Rave's checkout starter (com.flutterwave.raveandroid, not served here):
// collects the payment details and starts RavePayActivity for a result (RaveConstants.RAVE_REQUEST_CODE),
// which answers unpaid unless a test said otherwise. Nothing is charged.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;

public class RavePayManager {
    private final Activity activity;
    private double amount = -1;
    private String country;
    private String currency;
    private String email;
    private String fName;
    private String lName;
    private String narration;
    private String publicKey;
    private String encryptionKey;
    private String txRef;
    private boolean acceptAccountPayments;
    private boolean acceptCardPayments;
    private boolean staging = true;
    private boolean allowSaveCard;
    private int theme;

    public RavePayManager(Activity activity) {
        this.activity = activity;
    }

    public RavePayManager setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public RavePayManager setCountry(String country) {
        this.country = country;
        return this;
    }

    public RavePayManager setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public RavePayManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public RavePayManager setfName(String fName) {
        this.fName = fName;
        return this;
    }

    public RavePayManager setlName(String lName) {
        this.lName = lName;
        return this;
    }

    public RavePayManager setNarration(String narration) {
        this.narration = narration;
        return this;
    }

    public RavePayManager setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public RavePayManager setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
        return this;
    }

    public RavePayManager setTxRef(String txRef) {
        this.txRef = txRef;
        return this;
    }

    public RavePayManager acceptAccountPayments(boolean accept) {
        acceptAccountPayments = accept;
        return this;
    }

    public RavePayManager acceptCardPayments(boolean accept) {
        acceptCardPayments = accept;
        return this;
    }

    public RavePayManager onStagingEnv(boolean staging) {
        this.staging = staging;
        return this;
    }

    public RavePayManager allowSaveCardFeature(boolean allow) {
        allowSaveCard = allow;
        return this;
    }

    public RavePayManager withTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /** Starts the checkout screen for a result; without an activity nothing happens. */
    public void initialize() {
        if (activity == null) {
            return;
        }
        // Only the amount, currency, country, email, narration, txRef, the two names and the theme
        // reach the checkout. The public and encryption keys, the payment-method switches, the
        // staging flag and the save-card setting are stored but never sent on, unlike the Rave
        // SDK, which uses them for the real charge.
        Intent intent = new Intent(activity, RavePayActivity.class);
        intent.putExtra(RavePayActivity.EXTRA_AMOUNT, amount);
        intent.putExtra(RavePayActivity.EXTRA_CURRENCY, currency);
        intent.putExtra(RavePayActivity.EXTRA_COUNTRY, country);
        intent.putExtra(RavePayActivity.EXTRA_EMAIL, email);
        intent.putExtra(RavePayActivity.EXTRA_NARRATION, narration);
        intent.putExtra(RavePayActivity.EXTRA_TX_REF, txRef);
        intent.putExtra("fName", fName);
        intent.putExtra("lName", lName);
        intent.putExtra("theme", theme);
        activity.startActivityForResult(intent, RaveConstants.RAVE_REQUEST_CODE);
    }
}
