/*
 * Turns a tap on a product row into a ProductItem event tagged "medicinedetails", posted on the
 * NYBus bus with the bound product.
 */
package app.cart.adapter

import android.view.View
import app.event.ProductItem
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.mindorks.nybus.NYBus

internal class MedicineClickListener(private val product: ModelProduct) : View.OnClickListener {
    override fun onClick(v: View) {
        NYBus.get().post(ProductItem(product, "medicinedetails"))
    }

}
