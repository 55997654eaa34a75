package app.cart.adapter

import android.view.View
import app.event.ProductItem
import com.belravel.b2c.data.network.models.other.other.ModelProduct

/**
 * Each click wraps the product captured at construction in ProductItem and passes it to
 * g.i.a.a.b().c.
 */
internal class ProductImageClickListener(private val product: ModelProduct) : View.OnClickListener {

    override fun onClick(view: View) {
        g.i.a.a.b().c(ProductItem(product))
    }
}
