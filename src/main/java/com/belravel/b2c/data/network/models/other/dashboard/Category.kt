/*
 * One dashboard item's text, link, image and method strings; every property starts null.
 */
package com.belravel.b2c.data.network.models.other.dashboard

class Category {
 var title:String? = null
 var text:String? = null
 var url: String? =null
 var image: String? = null
 var method: String? = null
 var healthCreditContent:String? = null
 var ybCreditContent:String? = null
}
