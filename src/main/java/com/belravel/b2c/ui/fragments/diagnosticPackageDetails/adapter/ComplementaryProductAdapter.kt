/*
 * Shows a fixed list of products as rows with each product's name and an image loaded through
 * Glide, and makes each row's card clickable. RecyclerView inflates a row in onCreateViewHolder,
 * and the holder finds the title, image and card views once. onBindViewHolder then fills those
 * views for a position and attaches a ProductClickListener carrying that position's product.
 */
package com.belravel.b2c.ui.fragments.diagnosticPackageDetails.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class ComplementaryProductAdapter(private val context: Context, private val products: List<ModelProduct>) :
        RecyclerView.Adapter<ComplementaryProductAdapter.ComplementaryProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplementaryProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_complementary_product, parent, false)
        return ComplementaryProductViewHolder(view)
    }

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ComplementaryProductViewHolder, position: Int) {
        val product = products[position]
        holder.title.text = product.name

        // Rows are recycled, so the empty-image branch has to cancel any Glide load and clear the
        // drawable; otherwise a previously bound product's picture would stay visible.
        if (!product.image.isNullOrEmpty()) {

            // Only the part returned by CommonUtils.getFirstToken is loaded, not the whole image
            // string.
            val img = CommonUtils.getFirstToken(product.image)
            val request = Glide.with(context).load(img)
            request.dontAnimate()
            request.into(holder.imageView)
        } else {
            Glide.clear(holder.imageView)
            holder.imageView.setImageDrawable(null)
        }



        // A fresh listener is attached on every bind, so a click reports the product now shown in
        // the row, not one bound to this holder earlier.
        holder.cardView.setOnClickListener(ProductClickListener(product))
    }

    class ComplementaryProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val cardView: CardView = view.findViewById(R.id.cv_complementary_product)
    }
}
