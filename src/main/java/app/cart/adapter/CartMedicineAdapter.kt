/*
 * Shows each ModelProduct of a shared list as a cart row, and turns taps on that row into in-place
 * quantity changes plus NYBus events chosen by the screen string. onBindViewHolder fills in the
 * text, prices, image and visibility, then attaches listeners that change
 * products[position].cart_quantity directly and repaint the same holder without notifying the
 * adapter. The screen value picks the events that are posted: "cart" gets
 * ProductQuantityUpdateEvent and ProductRemoveEvent, and "acceptOrder" gets ProductWrapper2 and
 * ProductWrapper. It also picks which controls are hidden, so "order_details" and "cart_summary"
 * show a read-only quantity. Removal is only announced by event; this adapter never shortens the
 * list itself.
 */
package app.cart.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.event.ProductHolder
import app.main.core.events.ProductQuantityUpdateEvent
import app.main.core.events.ProductRemoveEvent
import app.event.ProductWrapper
import app.event.ProductWrapper2
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mindorks.nybus.NYBus

/**
 * The context serves resource lookups, Glide loads, AlertDialog.Builder and startActivity, so the
 * dialogs and the full-screen launch depend on it being able to host them.
 */
class CartMedicineAdapter(
    val context: Context, val products: List<ModelProduct>, val screen: String,
    ) : RecyclerView.Adapter<CartMedicineAdapter.CartMedicineViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartMedicineViewHolder {
            // attachToRoot is false because RecyclerView attaches the returned row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cart_medicine, parent, false)
            return CartMedicineViewHolder(view)
        }

        override fun onBindViewHolder(holder: CartMedicineViewHolder, position: Int) {
            val product = products[position]
            holder.nameText.text = product.name
            holder.subTitleText.text = product.sub_title
            holder.companyText.text = product.manufacturer
            // quantityText shows the raw count, while cartQuantityText below shows the same count
            // passed through DateExperienceUtils.helpers.formatQty.
            holder.quantityText.text = product.cart_quantity.toString()
            holder.cartQuantityText.text =
                DateExperienceUtils.helpers.formatQty(product.cart_quantity.toString())
            holder.priceText.text = CommonUtils.formatCurrency(
                context.resources, product.discounted_price.toString(), false,
            )
            // The total is unit discounted price times quantity: a price of 50 with quantity 3
            // formats the product 150. The last argument is true here, unlike the unit price line
            // above.
            holder.totalPriceText.text = CommonUtils.formatCurrency(
                context.resources, (product.discounted_price * product.cart_quantity).toString(), true,
            )

            // OR-ing the flag keeps the existing paint flags, so applying it again when a recycled
            // row is rebound changes nothing.
            holder.originalPriceText.paintFlags =
                holder.originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.originalPriceText.text = CommonUtils.formatCurrency(
                context.resources, (product.original_price * product.cart_quantity).toString(), true,
            )
            // Equal prices hide both the struck-through price and the discount label. If the
            // original price is lower than the discounted one, the struck-through price stays
            // visible but the label is hidden.
            if (product.original_price == product.discounted_price) {
                holder.originalPriceText.visibility = View.GONE
                holder.discountLabelLayout.visibility = View.GONE
            } else {
                holder.originalPriceText.visibility = View.VISIBLE
                if (product.original_price > product.discounted_price) {
                    val discount = DateExperienceUtils().discountPercent(
                        product.discounted_price, product.original_price,
                    )
                    // Only the "order_details" screen uses the past-tense wording. Every other
                    // screen, including unknown ones, shows "Save".
                    holder.discountText.text = when {
                        screen != "order_details" -> "Save ${discount}%"
                        else -> "Saved $discount%"
                    }
                    holder.discountLabelLayout.visibility = View.VISIBLE
                } else {
                    holder.discountLabelLayout.visibility = View.GONE
                }
            }
            val imageUrls = product.image ?: ""
            if (imageUrls != null) {
                if (imageUrls.isNotEmpty()) {
                    ViewUtils.setVisible(holder.dotsImage, true)
                    // The dot indicator follows the comma-separated count: "a.jpg,b.jpg" gives 2
                    // entries and ic_dots_2, and four or more entries still show ic_dots_3. A
                    // trailing comma adds an empty entry to the count.
                    val imageList = imageUrls.split(",")
                    if (imageList.isNotEmpty()) {
                        ViewUtils.setVisible(holder.dotsImage, true)
                        if (imageList.size == 1) {
                            holder.dotsImage.setImageResource(R.drawable.ic_dots_1)
                        } else if (imageList.size == 2) {
                            holder.dotsImage.setImageResource(R.drawable.ic_dots_2)
                        } else if (imageList.size >= 3) {
                            holder.dotsImage.setImageResource(R.drawable.ic_dots_3)
                        }
                    } else {
                        ViewUtils.setVisible(holder.dotsImage, false)
                    }
                    val image = CommonUtils.getFirstToken(imageUrls)
                    val requestBuilder =
                        Glide.with(context).load(image).asBitmap()
                    requestBuilder.placeholder(R.drawable.placeholder_product)
                    requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)
                    // DiskCacheStrategy.ALL lets Glide keep both the source and the resized bitmap
                    // on disk, so rows that scroll back into view reload from cache.
                    requestBuilder.into(holder.productImage)
                    // Set up click listener to expand the image
                    holder.imageContainer.setOnClickListener {
                        // The whole comma-separated string goes to FullScreenActivity, not just
                        // the first image shown in the row.
                        val intent = Intent(context, FullScreenActivity::class.java)
                        intent.putExtra("image_url", imageUrls)
                        intent.putExtra("image_type", 2)
                        context.startActivity(intent)
                    }
                } else {
                    ViewUtils.setVisible(holder.dotsImage, false)
                    Glide.with(context).load(R.drawable.placeholder_product)
                        .asBitmap().into(holder.productImage)
                    // Clearing the listener stops a recycled holder that last showed a product
                    // with images from opening that earlier product's pictures.
                    holder.imageContainer.setOnClickListener(null)
                }
            }
            // Only the exact value 1 shows the note. Any other value hides it, which resets
            // recycled rows.
            if (product.is_price_estimated == 1) {
                holder.prescriptionNote.visibility = View.VISIBLE
            } else {
                holder.prescriptionNote.visibility = View.GONE
            }

            // The helper is given the per-unit amounts, the quantity and the TextView. The click
            // handlers below call it again with the changed quantity so that text follows the
            // count.
            DateExperienceUtils().counthealthiesAndNairas(
                product.healthies_amount,product.naira_amount, product.cart_quantity,holder.nairaCountText,
            )

            // This code puts no upper limit on the quantity. It increments in place, refreshes the
            // count and totals, sends ProductQuantityUpdateEvent or ProductWrapper2 depending on screen, and
            // then redraws earnings for the new quantity.
            holder.plusButton.setOnClickListener {

                // The shared ModelProduct is changed in place, so a later rebind shows the new
                // count, and the posted event carries this same updated object.
                products[position].cart_quantity = products[position].cart_quantity + 1
                holder.quantityText.text = products[position].cart_quantity.toString()
                holder.totalPriceText.text = CommonUtils.formatCurrency(
                    context.resources,
                    (product.discounted_price * products[position].cart_quantity).toString(),
                    true,
                )
                holder.originalPriceText.text = CommonUtils.formatCurrency(
                    context.resources,
                    (product.original_price * product.cart_quantity).toString(),
                    true,
                )

                // Screens other than "cart" and "acceptOrder" still change the quantity locally
                // but post no event.
                when (screen) {
                    "cart" -> NYBus.get().post(ProductQuantityUpdateEvent(products[position]))
                    "acceptOrder" -> NYBus.get().post(ProductWrapper2(products[position]))
                }
                DateExperienceUtils().counthealthiesAndNairas(
                    product.healthies_amount,product.naira_amount, product.cart_quantity,holder.nairaCountText,
                )

            }

            holder.minusButton.setOnClickListener {
                // A quantity of 0 makes the button do nothing. A quantity of 1 asks for
                // confirmation instead of dropping to 0.
                if (products[position].cart_quantity != 0) {
                    if (products[position].cart_quantity == 1) {

                        // Choosing Yes leaves cart_quantity at 1 and only posts the removal event.
                        // The No button has a null listener, so it just closes the dialog.
                        AlertDialog.Builder(context).setTitle(
                            "Remove"
                        ).setMessage("Are you sure you want to remove this product from the cart?").setPositiveButton(
                                R.string.yes_label
                            ) { _: DialogInterface?, _: Int ->
                                when (screen) {
                                    "cart" -> {
                                        NYBus.get().post(ProductRemoveEvent(products[position]))
                                    }
                                    "acceptOrder" -> {
                                        NYBus.get().post(ProductWrapper(products[position]))
                                    }
                                }
                            }.setNegativeButton(R.string.no_label, null).show()

                    } else {
                        products[position].cart_quantity = products[position].cart_quantity - 1
                        holder.quantityText.text = products[position].cart_quantity.toString()
                        holder.totalPriceText.text = CommonUtils.formatCurrency(
                            context.resources,
                            (product.discounted_price * products[position].cart_quantity).toString(),
                            true,
                        )
                        holder.originalPriceText.text = CommonUtils.formatCurrency(
                            context.resources,
                            (product.original_price * product.cart_quantity).toString(),
                            true,
                        )

                        when (screen) {
                            "cart" -> {
                                NYBus.get().post(ProductQuantityUpdateEvent(products[position]))
                            }
                            "acceptOrder" -> {
                                NYBus.get().post(ProductWrapper2(products[position]))
                            }
                        }
                        DateExperienceUtils().counthealthiesAndNairas(
                            product.healthies_amount,product.naira_amount, product.cart_quantity,holder.nairaCountText,
                        )
                    }
                }
            }
            // Tapping the quantity area posts ProductHolder only on the "cart" screen; on other
            // screens the tap does nothing.
            holder.cartQuantityLayout.setOnClickListener {
                if (screen == "cart") {
                    NYBus.get().post(ProductHolder(product))
                }
            }

            // Deleting always asks for confirmation, whatever the quantity. It sends
            // ProductRemoveEvent or ProductWrapper just like removal at quantity 1.
            holder.deleteButton.setOnClickListener {

                AlertDialog.Builder(context).setTitle(
                    "Remove"
                ).setMessage("Are you sure you want to remove this product from the cart?").setPositiveButton(
                    R.string.yes_label
                ) { _: DialogInterface?, _: Int ->
                    when (screen) {
                        "cart" -> {
                            NYBus.get().post(ProductRemoveEvent(products[position]))
                        }
                        "acceptOrder" ->{
                            NYBus.get().post(ProductWrapper(products[position]))
                        }
                    }
                }.setNegativeButton(R.string.no_label, null).show()

            }
            // An out-of-stock row hides both the add and quantity controls. The in-stock branch
            // shows the quantity controls but leaves addToCartLayout as it was.
            if (product.stock < 1) {
                holder.addToCartLayout.visibility = View.GONE
                holder.cartQuantityLayout.visibility = View.GONE
                holder.priceTotalLayout.visibility = View.VISIBLE
                holder.priceLayout.visibility = View.VISIBLE
                holder.outOfStockLabel.visibility = View.VISIBLE
            } else {
                holder.cartQuantityLayout.visibility = View.VISIBLE
                holder.priceTotalLayout.visibility = View.VISIBLE
                holder.priceLayout.visibility = View.VISIBLE
                holder.outOfStockLabel.visibility = View.GONE
            }
            // This block runs after the stock check and overrides it. "order_details" shows the
            // quantity layout and hides the out-of-stock label even when stock is below 1, while
            // "cart_summary" keeps whatever the stock check set for the quantity layout.
            when (screen) {
                "cart" -> {
                    holder.quantitySummaryText.visibility = View.GONE
                }
                "acceptOrder" -> {
                    holder.quantitySummaryText.visibility = View.GONE
                }
                "order_details" -> {
                    holder.deleteButton.visibility = View.GONE
                    holder.addToCartLayout.visibility = View.GONE
                    holder.cartQuantityLayout.visibility = View.VISIBLE
                    holder.cartFrame.visibility = View.GONE
                    holder.quantitySummaryText.visibility = View.VISIBLE
                    holder.quantitySummaryText.text = product.cart_quantity.toString()
                    holder.priceTotalLayout.visibility = View.VISIBLE
                    holder.priceLayout.visibility = View.VISIBLE
                    holder.outOfStockLabel.visibility = View.GONE
                }
                "cart_summary" -> {
                    holder.deleteButton.visibility = View.GONE
                    holder.addToCartLayout.visibility = View.GONE
                    holder.cartFrame.visibility = View.GONE
                    holder.quantitySummaryText.visibility = View.VISIBLE
                    holder.priceLayout.visibility = View.VISIBLE
                    holder.quantitySummaryText.text = product.cart_quantity.toString()
                }
            }

            // A tap on the info area posts a ProductItem event carrying this product.
            holder.medicineInfoLayout.setOnClickListener(ProductImageClickListener(product))

            // A returned_quantity of 2 shows "Qty 2 returned". Zero or a negative value hides the
            // text.
            if (product.returned_quantity > 0) {
                holder.returnedQuantityText.visibility = View.VISIBLE
                holder.returnedQuantityText.text = "Qty "+(product.returned_quantity).toString()+" returned"
            } else{ holder.returnedQuantityText.visibility = View.GONE }

    }

    /**
     * The count tracks the list passed to the constructor; the listeners above change items in it
     * but never add or remove any.
     */
    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * The holder looks up every child view once per inflation, so each bind reuses these
     * references instead of searching the layout again.
     */
    inner class CartMedicineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medicineInfoLayout: RelativeLayout = itemView.findViewById(R.id.rl_medicine_info)
        val nameText: TextView = itemView.findViewById(R.id.txt_medicine_name)
        val deleteButton: ImageView = itemView.findViewById(R.id.img_delete)
        val imageContainer: LinearLayout = itemView.findViewById(R.id.ll_image_container)
        val productImage: ImageView = itemView.findViewById(R.id.img_product)
        val dotsImage: ImageView = itemView.findViewById(R.id.img_dots)
        val subTitleText: TextView = itemView.findViewById(R.id.txt_sub_title)
        val companyText: TextView = itemView.findViewById(R.id.txt_medicine_company)
        val nairaCountText: TextView = itemView.findViewById(R.id.txtNairaCount)
        val cartQuantityLayout: RelativeLayout = itemView.findViewById(R.id.rl_cart_quantity)
        val cartQuantityText: TextView = itemView.findViewById(R.id.txt_cart_quantity)
        val addToCartLayout: LinearLayout = itemView.findViewById(R.id.ll_addtocart)
        val minusButton: ImageView = itemView.findViewById(R.id.img_minus)
        val quantityText: TextView = itemView.findViewById(R.id.txt_quantity)
        val quantitySummaryText: TextView = itemView.findViewById(R.id.txt_quantity_summary)
        val plusButton: ImageView = itemView.findViewById(R.id.img_plus)
        val priceText: TextView = itemView.findViewById(R.id.txt_medicine_price)
        private val outOfStockLayout: RelativeLayout = itemView.findViewById(R.id.rl_outofstock)
        val outOfStockLabel: TextView = itemView.findViewById(R.id.txt_out_of_stock_label)
        val priceTotalLayout: LinearLayout = itemView.findViewById(R.id.ll_product_price_total)
        val priceLayout: LinearLayout = itemView.findViewById(R.id.ll_product_price)
        val totalPriceText: TextView = itemView.findViewById(R.id.txt_medicine_price_total)
        val originalPriceText: TextView = itemView.findViewById(R.id.txt_medicine_price_original)
        val prescriptionNote: TextView = itemView.findViewById(R.id.txt_prescription_note)
        val returnedQuantityText: TextView = itemView.findViewById(R.id.txt_returned_quantity)
        val discountLabelLayout: ConstraintLayout =
            itemView.findViewById(R.id.cl_product_discount_label)
        val discountText: TextView = itemView.findViewById(R.id.txt_product_discount)
        val cartFrame: FrameLayout = itemView.findViewById(R.id.fl_cart)
    }
}
