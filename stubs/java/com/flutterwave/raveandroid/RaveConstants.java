// Stand-in for Flutterwave Rave's constants (com.flutterwave.raveandroid, not served here).
package com.flutterwave.raveandroid;

public final class RaveConstants {
    /** The request code RavePayManager.initialize() starts the checkout with. */
    public static final int RAVE_REQUEST_CODE = 4299;

    private RaveConstants() {
    }
}
