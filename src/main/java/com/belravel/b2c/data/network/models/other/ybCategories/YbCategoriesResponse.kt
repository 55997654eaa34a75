/*
 * Holds a mutable list of YbCategoriesData that stays null until assigned, so readers must
 * null-check it.
 */
package com.belravel.b2c.data.network.models.other.ybCategories

import com.belravel.b2c.data.network.models.other.dashboard.YbCategoriesData
import java.util.ArrayList

class YbCategoriesResponse{
        var list: ArrayList<YbCategoriesData>? = null
}
