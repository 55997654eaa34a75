/*
 * Titled, typed dashboard section with a nullable list of Category items.
 */
package com.belravel.b2c.data.network.models.other.dashboard

import java.util.ArrayList

class DashBoardData {
    var title:String? = null
    var type: String? = null
    var categories:ArrayList<Category>? =  null
}
