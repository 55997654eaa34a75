/*
 * Shows each product of an order as a row where the user picks how many units to return.
 * onBindViewHolder fills in the text, unit price and line total from the ModelProduct. It loads
 * the first image token with Glide and opens the full image string in FullScreenActivity on tap. A
 * row with selected_quantity 0 shows only the select prompt, and any other value shows the
 * quantity box and price fields. Taps on either one call the fragment's showQuantityDialog, which
 * changes the shared list and rebinds every row.
 */
package com.belravel.b2c.ui.fragments.returns

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

/**
 * products is the same list the fragment edits, so a quantity chosen there shows up on the next
 * rebind.
 */
class ReturnProductsAdapter(
    val context: Context,
    val products: List<ModelProduct>,
    val fragment: ReturnProductsSelectFragment
) : RecyclerView.Adapter<ReturnProductsAdapter.ProductViewHolder>() {


    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.txt_medicine_name)
        val imageContainer = itemView.findViewById<LinearLayout>(R.id.ll_image_container)
        val productImage: ImageView = itemView.findViewById<ImageView>(R.id.img_product)
        val dotsImage: ImageView = itemView.findViewById<ImageView>(R.id.img_dots)
        val subTitleView = itemView.findViewById<TextView>(R.id.txt_sub_title)
        val companyView = itemView.findViewById<TextView>(R.id.txt_medicine_company)
        val quantityLayout = itemView.findViewById<RelativeLayout>(R.id.rl_quantity)
        val selectQuantityView = itemView.findViewById<TextView>(R.id.txtSelectQuantity)
        val quantityView = itemView.findViewById<TextView>(R.id.txt_quantity)
        val priceView = itemView.findViewById<TextView>(R.id.txt_medicine_price)
        val totalView = itemView.findViewById<TextView>(R.id.txt_medicine_price_total)
        val multiplyView = itemView.findViewById<TextView>(R.id.txt_multiply)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_medicine_return, parent, false)
        return ProductViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]

        holder.nameView.text = product.name
        holder.subTitleView.text = product.sub_title
        holder.companyView.text = product.manufacturer
        holder.quantityView.text = product.selected_quantity.toString()
        holder.priceView.text = CommonUtils.formatCurrency(
            context.resources,
            product.discounted_price.toString(),
            true
        )
        // The line total is the discounted unit price times the chosen quantity, so 50 and 3 give
        // 150, formatted with the same flag as the unit price.
        holder.totalView.text = CommonUtils.formatCurrency(
            context.resources,
            (product.discounted_price * product.selected_quantity).toString(),
            true
        )
        (product.image ?: "").let { image ->
            if (image.isNotEmpty()) {
                // A null image counts as empty, so only a non-empty string reaches this branch.
                holder.dotsImage.visibility = View.VISIBLE
                // Only the first token goes into the thumbnail, while the tap below passes the
                // whole image string to the full-screen view.
                val imageUrl = CommonUtils.getFirstToken(image)
                val request = Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                // The placeholder is set before into() so it shows while the bitmap loads.
                request.placeholder(R.drawable.placeholder_product)
                request.into(holder.productImage)
                holder.imageContainer.setOnClickListener {
                    val intent = Intent(context, FullScreenActivity::class.java)
                    intent.putExtra("image_url", image)
                    intent.putExtra("image_type", 2)
                    context.startActivity(intent)
                }
            } else {
                holder.dotsImage.visibility = View.GONE
                // Rows are recycled, so the marker and click listener left by an earlier item with
                // an image are cleared here.
                holder.imageContainer.setOnClickListener(null)
                Glide.with(context)
                    .load(R.drawable.placeholder_product)
                    .asBitmap()
                    .into(holder.productImage)
            }
        }

        // Both branches set every visibility, so a recycled row never keeps the layout of the
        // product it showed before.
        if (product.selected_quantity == 0) {
            holder.selectQuantityView.visibility = View.VISIBLE
            holder.quantityLayout.visibility = View.GONE
            holder.priceView.visibility = View.GONE
            holder.totalView.visibility = View.GONE
            holder.multiplyView.visibility = View.GONE
        } else {
            holder.selectQuantityView.visibility = View.GONE
            holder.quantityLayout.visibility = View.VISIBLE
            holder.priceView.visibility = View.VISIBLE
            holder.totalView.visibility = View.VISIBLE
            holder.multiplyView.visibility = View.VISIBLE

        }

        // The prompt and the quantity box open the same dialog, and the product is read by the
        // bound position when the tap happens.
        holder.selectQuantityView.setOnClickListener {
            fragment.showQuantityDialog(products[position])
        }

        holder.quantityLayout.setOnClickListener {
            fragment.showQuantityDialog(products[position])
        }
    }

}
