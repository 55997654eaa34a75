/*
 * Posts a ProductBox wrapping the given product to the NYBus event bus whenever the attached view
 * is clicked.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter

import android.view.View
import app.event.ProductBox
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.mindorks.nybus.NYBus

class ProductClickListener (private val product: ModelProduct) : View.OnClickListener{

    override fun onClick(view: View?) {
        NYBus.get().post(ProductBox(product))
    }

}
