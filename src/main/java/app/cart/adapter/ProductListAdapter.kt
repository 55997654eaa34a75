/*
 * Shows ModelProduct entries as item_otc_medicine_new rows, and the owner supplies the data by
 * assigning products. onCreateViewHolder inflates a row, ProductViewHolder caches its child views,
 * and onBindViewHolder fills them for one position. Because rows are recycled, every visibility,
 * image and listener is set on each path. A tap on the image opens FullScreenActivity with the
 * full image string. A tap on the row calls back into the owning ProductsFragment through
 * openProductDetails.
 */
package app.cart.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.ui.fragments.youthberry.productslist.ProductsFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ProductListAdapter(
    from: String,
    val context: Context,
    val fragment: ProductsFragment
) :
    RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and nothing binds until the owner assigns a list and
     * notifies the adapter.
     */
    var products: ArrayList<ModelProduct> = arrayListOf()

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val model: ModelProduct = products[position]
        holder.txtProductName.text = model.name
        holder.txtCompanyName.text = model.manufacturer
        holder.txtFormula.text = model.sub_title
        holder.txtCurrentPrice.text =
            CommonUtils.formatCurrency(context.resources, model.discounted_price.toString(), true)
        holder.txtOriginalPrice.paintFlags =
            holder.txtOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.txtOriginalPrice.text =
            CommonUtils.formatCurrency(context.resources, model.original_price.toString(), true)

        val image = model.image
        if (!image.isNullOrEmpty()) {
            ViewUtils.setVisible(holder.imgDots, true)
            // The dots indicator shows how many images the product has
            val mImages = image.split(",")
            if (mImages.isNotEmpty()) {
                ViewUtils.setVisible(holder.imgDots, true)
                // The token count picks the drawable: one entry gives ic_dots_1, "a,b" gives
                // ic_dots_2, and three or more tokens, such as "a,b,c,d", all share ic_dots_3.
                if (mImages.size == 1)
                    holder.imgDots.setImageResource(R.drawable.ic_dots_1)
                else if (mImages.size == 2)
                    holder.imgDots.setImageResource(R.drawable.ic_dots_2)
                else if (mImages.size >= 3)
                    holder.imgDots.setImageResource(R.drawable.ic_dots_3)
            } else {
                ViewUtils.setVisible(holder.imgDots, false)
            }
            // Only the token that CommonUtils.getFirstToken returns becomes the thumbnail. The
            // same placeholder covers both loading and a failed load, and DiskCacheStrategy.SOURCE
            // keeps the downloaded source data on disk.
            val mProductImage = CommonUtils.getFirstToken(image)
            val glideRequest = Glide.with(context)
                .load(mProductImage)
                .asBitmap()
            glideRequest.placeholder(R.drawable.placeholder_product)
            glideRequest.error(R.drawable.placeholder_product)
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            glideRequest.into(holder.imgProduct)
            // The whole comma-separated string, not just the first token, goes to
            // FullScreenActivity as image_url with image_type 2.
            holder.llImageContainer.setOnClickListener {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", image)
                intent.putExtra("image_type", 2)
                context.startActivity(intent)
            }
        } else {
            // With no image, the dots are hidden and the placeholder is drawn. The click listener
            // is also cleared, so a recycled row cannot open the previous product's images.
            ViewUtils.setVisible(holder.imgDots, false)
            Glide.with(context).load(R.drawable.placeholder_product).asBitmap()
                .into(holder.imgProduct)
            holder.llImageContainer.setOnClickListener(null)
        }

        // The stock check below hides this note again for a product out of stock.
        if (model.is_price_estimated == 1)
            holder.txtPrescriptionNote.visibility = View.VISIBLE
        else
            holder.txtPrescriptionNote.visibility = View.GONE

        // Matching prices hide both the struck original price and the discount label, leaving only
        // the current price.
        if (model.original_price == model.discounted_price) {
            holder.txtOriginalPrice.visibility = View.GONE
            holder.clProductDiscountLabel.visibility = View.GONE
        } else {
            holder.txtOriginalPrice.visibility = View.VISIBLE
            // A higher original price shows a "Save N%" label from discountPercent(discounted,
            // original); original 200 with discounted 150 takes this path. Original 150 with
            // discounted 200 shows a struck 150 with no label.
            if (model.original_price > model.discounted_price) {
                val percentDiiscount =
                    DateExperienceUtils().discountPercent(
                        model.discounted_price,
                        model.original_price
                    )
                holder.txtDiscount.text = "Save $percentDiiscount%"
                holder.clProductDiscountLabel.visibility = View.VISIBLE
            } else
                holder.clProductDiscountLabel.visibility = View.GONE
        }

        // A null or empty packing_quantity hides the unit label rather than leaving stale or blank
        // text.
        if (model.packing_quantity.isNullOrEmpty())
            holder.txtUnit.visibility = View.GONE
        else {
            holder.txtUnit.visibility = View.VISIBLE
            holder.txtUnit.text = model.packing_quantity
        }

        // Hands txtNairaCount to DateExperienceUtils to fill, along with the healthies and naira
        // amounts and the literal 1.
        DateExperienceUtils().counthealthiesAndNairas(
            model.healthies_amount,
            model.naira_amount,
            1,
            holder.txtNairaCount
        )

        // This check has the final say on the prescription note, which stays visible only when
        // stock is at least 1 and is_price_estimated is 1.
        if (model.stock < 1) {
            holder.txtOutofstock.visibility = View.VISIBLE
            holder.txtPrescriptionNote.visibility = View.GONE
        } else {
            holder.txtOutofstock.visibility = View.GONE
            holder.txtPrescriptionNote.visibility =
                if (model.is_price_estimated == 1) View.VISIBLE else View.GONE
        }

        // When tapped, the listener reads products at the bound position and passes false as the
        // second argument of openProductDetails.
        holder.rlMain.setOnClickListener {
            fragment.openProductDetails(products[position], false)
        }
    }

    /**
     * viewType is ignored because every row uses item_otc_medicine_new. attachToRoot is false
     * because the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_otc_medicine_new, parent,
            false
        )
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Finds each child view once, when the row is created, so every later bind reuses these
     * references.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlMain: RelativeLayout = itemView.findViewById(R.id.rl_main)
        var txtProductName: TextView = itemView.findViewById(R.id.txt_medicine_name)
        var txtCompanyName: TextView = itemView.findViewById(R.id.txt_medicine_company)
        var txtFormula: TextView = itemView.findViewById(R.id.txt_medicine_formula)
        var txtUnit: TextView = itemView.findViewById(R.id.txt_unit)
        var txtCurrentPrice: TextView = itemView.findViewById(R.id.txt_medicine_price)
        var txtOriginalPrice: TextView = itemView.findViewById(R.id.txt_medicine_price_original)
        var txtNairaCount: TextView = itemView.findViewById(R.id.txtNairaCount)
        var llImageContainer: LinearLayout = itemView.findViewById(R.id.ll_image_container)
        var imgProduct: ImageView = itemView.findViewById(R.id.img_product)
        var imgDots: ImageView = itemView.findViewById(R.id.img_dots)
        var rlOutofstock: RelativeLayout = itemView.findViewById(R.id.rl_outofstock)
        var txtOutofstock: TextView = itemView.findViewById(R.id.txt_out_of_stock_label)
        var llProductPrice: LinearLayout = itemView.findViewById(R.id.ll_product_price)
        var txtPrescriptionNote: TextView = itemView.findViewById(R.id.txt_prescription_note)
        var clProductDiscountLabel: ConstraintLayout = itemView.findViewById(R.id.cl_product_discount_label)
        var txtDiscount: TextView = itemView.findViewById(R.id.txt_product_discount)
    }
}
