/*
 * Holds one order row as seven string fields, including the amount and date, filled either through
 * the full constructor or by assigning each field after the empty one.
 */
package com.belravel.b2c.data.network.models.other.other

class ListItemOrder {
    lateinit var order_id: String
    lateinit var customer: String
    lateinit var customer_id: String
    lateinit var order_status: String
    lateinit var order_status_id: String
    lateinit var payable_amount: String
    lateinit var order_date: String

    /**
     * The empty constructor leaves all seven lateinit fields unset, so reading any before
     * assigning it throws UninitializedPropertyAccessException.
     */
    constructor()

    constructor(
        order_id: String,
        customer: String,
        customer_id: String,
        order_status: String,
        order_status_id: String,
        payable_amount: String,
        order_date: String
    ) {
        this.order_id = order_id
        this.customer = customer
        this.customer_id = customer_id
        this.order_status = order_status
        this.order_status_id = order_status_id
        this.payable_amount = payable_amount
        this.order_date = order_date
    }
}
