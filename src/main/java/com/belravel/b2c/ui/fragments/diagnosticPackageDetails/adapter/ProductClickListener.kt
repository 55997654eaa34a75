package com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter

import android.view.View
import app.event.ProductBox
import com.belravel.b2c.data.network.models.other.other.ModelProduct

class ProductClickListener (private val product: ModelProduct) : View.OnClickListener{

    /**
     * Each click wraps the bound product in a new ProductBox.
     */
    override fun onClick(view: View?) {
        g.i.a.a.b().c(ProductBox(product))
    }

}
