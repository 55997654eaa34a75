package com.belravel.b2c.data.network.models.responses.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Paging data of a list response. It comes from the X-Total-Count header, not from the body:
 * [totalCount] is the number of items the server holds for the whole list, so a screen stops
 * asking for pages once it shows that many.
 */
@Keep
data class PaginationHeader(
    @SerializedName("X-Total-Count")
    var totalCount: Int = 0
)
