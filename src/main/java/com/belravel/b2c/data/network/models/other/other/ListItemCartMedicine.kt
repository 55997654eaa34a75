/*
 * Holds one medicine line of a cart list: nullable text fields plus an integer stock. Constructor
 * arguments seed the properties, which any code may read. Only code in the same module may change
 * them, because every setter is internal.
 */
package com.belravel.b2c.data.network.models.other.other

class ListItemCartMedicine(
    id: String?,
    name: String?,
    otc: String?,
    image: String?,
    price: String?,
    discounted_price: String?,
    company: String?,
    sub_title: String?,
    stock: Int,
    yb_flag: String?,
    quantity: String?,
    naira_amount: String?,
    substitutecount: String?
) {
    /**
     * Each property starts from the same-named constructor parameter. This is not a data class, so
     * equals compares identity and toString uses the default form.
     */
    var id: String? = id
        internal set
    var name: String? = name
        internal set
    var otc: String? = otc
        internal set
    var image: String? = image
        internal set
    var price: String? = price
        internal set
    var discounted_price: String? = discounted_price
        internal set
    var company: String? = company
        internal set
    var sub_title: String? = sub_title
        internal set
    var stock: Int = stock
        internal set
    var yb_flag: String? = yb_flag
        internal set
    var quantity: String? = quantity
        internal set
    var naira_amount: String? = naira_amount
        internal set
    var substitutecount: String? = substitutecount
        internal set

}
