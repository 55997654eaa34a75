/*
 * Callback that reports the biller the user picked from the list.
 */
package com.belravel.b2c.ui.fragments.quickteller.serviceProvider.adapter;

import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller;

public interface BillerClickListener {
    void onBillerSelected(Biller biller);
}
