/*
 * Groups one Biller with one Paymentitem in a mutable holder; both fields start as null until
 * assigned.
 */
package com.belravel.b2c.data.network.models.other.quickteller

import com.belravel.b2c.data.network.models.other.quickteller.rechargePlans.Paymentitem
import com.belravel.b2c.data.network.models.other.quickteller.serviceProvider.Biller

class BillersDetailsModel {
    var biller: Biller? = null
    var paymentItem: Paymentitem? = null
}
