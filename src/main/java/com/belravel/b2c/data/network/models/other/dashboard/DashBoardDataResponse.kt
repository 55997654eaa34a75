/*
 * Top-level wrapper whose nullable data list holds the dashboard sections.
 */
package com.belravel.b2c.data.network.models.other.dashboard

import java.util.ArrayList

class DashBoardDataResponse{
    var data:ArrayList<DashBoardData>? = null
}
