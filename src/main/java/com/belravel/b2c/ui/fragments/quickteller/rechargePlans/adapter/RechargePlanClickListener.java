/*
 * Callback that reports the payment item chosen from the recharge plan list.
 */
package com.belravel.b2c.ui.fragments.quickteller.rechargePlans.adapter;

import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem;

public interface RechargePlanClickListener {
    void onRechargePlanSelected(Paymentitem paymentItem);
}
