package com.belravel.b2c.utils;

import android.util.Log;

/**
 * Debug logging helper
 */
public class DebugLog {
    /**
     * This method is used to print the log
     * @param o object passed to print log
     */
    public static void log(Object o) {
        // Throws NullPointerException when o is null; every entry uses tag HelloDocB2C.
        Log.d("HelloDocB2C", o.toString());
    }
}
