/*
 * Pairs a nullable YbCategoriesResponse with a catid and a token that callers may omit.
 */
package com.belravel.b2c.data.network.models.other.ybCategories

data class YbCategoriesDataResponse(var data: YbCategoriesResponse?,
var token:String? =  "",
var catid : String?
)
