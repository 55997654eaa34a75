// Stand-in for Flutterwave Rave's checkout screen (com.flutterwave.raveandroid, not served here): no
// payment can be made here, so it finishes at once with RESULT_CANCELLED (unpaid). Only a test's own
// call to setNextResult(...) makes the next checkout answer otherwise: RESULT_SUCCESS with a Rave-shaped
// "response" extra {"status":"success","data":"{...\"status\":\"successful\",\"txRef\":...}"} built from the
// request, or RESULT_ERROR with {"status":"error",...}.
package com.flutterwave.raveandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class RavePayActivity extends Activity {
    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    static final String EXTRA_AMOUNT = "amount";
    static final String EXTRA_CURRENCY = "currency";
    static final String EXTRA_COUNTRY = "country";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_NARRATION = "narration";
    static final String EXTRA_TX_REF = "txRef";

    private static int nextResult = RESULT_CANCELLED;

    /**
     * For tests only: the result code the next checkout answers with (RESULT_SUCCESS, RESULT_ERROR or
     * RESULT_CANCELLED); after that checkout it is back to RESULT_CANCELLED.
     */
    public static synchronized void setNextResult(int resultCode) {
        if (resultCode != RESULT_SUCCESS && resultCode != RESULT_ERROR && resultCode != RESULT_CANCELLED) {
            throw new IllegalArgumentException("not a Rave result code: " + resultCode);
        }
        nextResult = resultCode;
    }

    private static synchronized int takeNextResult() {
        int r = nextResult;
        nextResult = RESULT_CANCELLED;
        return r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = takeNextResult();
        Intent in = getIntent();
        Intent data = new Intent();
        try {
            if (result == RESULT_SUCCESS) {
                JSONObject tx = new JSONObject();
                tx.put("status", "successful");
                tx.put("txRef", in.getStringExtra(EXTRA_TX_REF));
                tx.put("amount", in.getDoubleExtra(EXTRA_AMOUNT, 0));
                tx.put("currency", in.getStringExtra(EXTRA_CURRENCY));
                tx.put("customer_email", in.getStringExtra(EXTRA_EMAIL));
                tx.put("narration", in.getStringExtra(EXTRA_NARRATION));
                JSONObject response = new JSONObject();
                response.put("status", "success");
                response.put("message", "Tx Fetched");
                response.put("data", tx.toString());
                data.putExtra("response", response.toString());
            } else if (result == RESULT_ERROR) {
                JSONObject response = new JSONObject();
                response.put("status", "error");
                response.put("message", "Payment could not be completed");
                data.putExtra("response", response.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(result, data);
        finish();
    }
}
