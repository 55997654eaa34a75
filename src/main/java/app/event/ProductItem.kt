/*
 * Holds a ModelProduct together with an optional, read-only label string.
 */
package app.event

import com.belravel.b2c.data.network.models.other.other.ModelProduct

class ProductItem(
    val product: ModelProduct,
    val label: String = ""
)
