package app.cart.adapter

import android.view.View
import app.event.ProductItem
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.mindorks.nybus.NYBus

/**
 * Each click wraps the product captured at construction in ProductItem and passes it to
 * NYBus.get().post.
 */
internal class ProductImageClickListener(private val product: ModelProduct) : View.OnClickListener {

    override fun onClick(view: View) {
        NYBus.get().post(ProductItem(product))
    }
}
