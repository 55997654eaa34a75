/*
 * Constructor-only holder of identifiers, time slot, date and amounts for booking an order visit,
 * each a nullable string defaulting to empty.
 */
package com.belravel.b2c.data.network.models.requests.diagnostic

import com.belravel.b2c.data.network.models.other.diagnosticTest.ModelDiagnosticTest

import java.util.ArrayList

/**
 * Each instance gets its own empty diagnostics_details list unless one is passed.
 */
class CreateOrderVisitRequest(

  var order_id: String? = "",
  var lims_center_id: String? = "",
  var center: String?  = "",
  var center_address: String?  = "",
  var time_slot: String? = "",
  var booking_date: String? = "",
  var address_id: String?   = "",
  var payment_method_id: String? = "",
  var diagnostics_details:ArrayList<ModelDiagnosticTest>? = ArrayList(),
  var total_outside_lab_amount: String?  = "",
  var coupon_id: String?  = ""
)
