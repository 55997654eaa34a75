/*
 * Groups a nullable list of TestList entries with nullable center and client ids.
 */
package com.belravel.b2c.data.network.models.other.testList

import java.util.ArrayList

data class TestListData (
    var center_id : String?,
    var client_id : String?,
    var list : ArrayList<TestList>?,

)
