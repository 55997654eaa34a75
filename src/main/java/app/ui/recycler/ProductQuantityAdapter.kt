/*
 * Shows a list of product quantities, one row per entry, and compares each one with the model's
 * currentQuantity and maxQuantity. onBindViewHolder reads both values from the model on every bind
 * and passes them to bind, which sets the row's highlight, label and extra text; no click listener
 * is set here.
 */
package app.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.ProductQuantityModel
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

class ProductQuantityAdapter(
    private val context: Context,
    private val quantities: List<Int>,
    private val model: ProductQuantityModel = ProductQuantityModel()
) : RecyclerView.Adapter<ProductQuantityAdapter.ProductQuantityViewHolder>() {

    class ProductQuantityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: RelativeLayout =
            view.findViewById(R.id.rl_product_quantity_root)
        val quantityText: TextView = view.findViewById(R.id.txt_product_quantity)
        val extraText: TextView = view.findViewById(R.id.txt_product_quantity_extra)
        val actionImage: ImageView = view.findViewById(R.id.img_quantity_action)
    }

    override fun onBindViewHolder(holder: ProductQuantityViewHolder, position: Int) {
        val quantity = quantities[position]
        bind(holder, quantity, model.maxQuantity, model.currentQuantity)
    }

    private fun bind(
        holder: ProductQuantityViewHolder,
        quantity: Int,
        maxQuantity: Int?,
        currentQuantity: Int
    ) {
        // A currentQuantity of 0 highlights no row, not even a row whose quantity is 0; otherwise
        // the row equal to it gets the selected background, primary text colour and visible action
        // image.
        if (currentQuantity != 0 && currentQuantity == quantity) {
            holder.rootLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorProductQuantitySelected
                )
            )
            ViewUtils.setTextColorRes(holder.quantityText, R.color.colorPrimary)
            ViewUtils.setVisible(holder.actionImage, true)
        } else {
            // The else branch resets every visual state because holders are recycled, and a row
            // that was highlighted before must lose its colour and image.
            holder.rootLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorProductQuantityNormal
                )
            )
            ViewUtils.setTextColorRes(holder.quantityText, R.color.black)
            ViewUtils.setVisible(holder.actionImage, false)
        }

        // A quantity of 0 is shown as the "Remove Item" label and never shows the extra text.
        if (quantity == 0) {
            ViewUtils.setVisible(holder.extraText, false)
            holder.quantityText.text = "Remove Item"
        } else {
            // With quantities [0, 1, 2, 3], maxQuantity 3 and currentQuantity 2, row 3 shows the
            // extra text, row 2 is highlighted and row 0 reads "Remove Item"; a null maxQuantity
            // hides the extra text on every row.
            if (maxQuantity != null && quantity == maxQuantity) {
                ViewUtils.setVisible(holder.extraText, true)
            } else {
                ViewUtils.setVisible(holder.extraText, false)
            }

            holder.quantityText.text = quantity.toString()
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductQuantityViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_quantity, parent, false)
        return ProductQuantityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return quantities.size
    }

}
