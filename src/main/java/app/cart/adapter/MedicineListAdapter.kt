/*
 * Fills item_otc_medicine_new rows in a RecyclerView from a list of ModelProduct entries.
 * onCreateViewHolder inflates a row, and MedicineViewHolder looks up its child views once.
 * onBindViewHolder then fills those views for one position. Because rows are recycled, it sets
 * each visibility and listener on every branch. A tap on the image opens FullScreenActivity, and a
 * tap on the row goes through MedicineClickListener onto the event bus.
 */
package app.cart.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

/**
 * The products list is read by index on every bind, so changes the owner makes to it appear only
 * after the adapter is notified.
 */
class MedicineListAdapter(
    val context: Context,
    private val products: ArrayList<ModelProduct>,
    medicineDetailsFragment: MedicineDetailsFragment
) :
    RecyclerView.Adapter<MedicineListAdapter.MedicineViewHolder>() {
    /**
     * When true, the next bind of position 0 scales that row in and then resets this flag to
     * false, so the effect plays once each time a caller sets it.
     */
    var animateFirstItem = false

    override fun onBindViewHolder(viewHolder: MedicineViewHolder, position: Int) {
        val model = products[position]
        viewHolder.txtProductName.text = model.name
        viewHolder.txtCompanyName.text = model.manufacturer
        viewHolder.txtFormula.text = model.sub_title
        viewHolder.txtCurrentPrice.text =
            CommonUtils.formatCurrency(context.resources, model.discounted_price.toString(), true)
        // OR-ing in the strike-through flag keeps it set across rebinds instead of toggling it
        // off.
        viewHolder.txtOriginalPrice.paintFlags =
            viewHolder.txtOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        viewHolder.txtOriginalPrice.text =
            CommonUtils.formatCurrency(context.resources, model.original_price.toString(), true)
        // A non-empty image string shows the dots. Only the token that CommonUtils.getFirstToken
        // returns is loaded as the thumbnail, while the whole string goes to FullScreenActivity as
        // image_url with image_type 2.
        val image = model.image
        if (!image.isNullOrEmpty()) {
            viewHolder.imgDots.visibility = View.VISIBLE
            val mProductImage = CommonUtils.getFirstToken(image)
            val glideRequest = Glide.with(context)
                .load(mProductImage)
                .asBitmap()
            glideRequest.placeholder(R.drawable.placeholder_product)
            glideRequest.into(viewHolder.imgProduct)
            viewHolder.llImageContainer.setOnClickListener {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", image)
                intent.putExtra("image_type", 2)
                context.startActivity(intent)
            }
        } else {
            viewHolder.imgDots.visibility = View.GONE
            Glide.with(context).load(R.drawable.placeholder_product).asBitmap()
                .into(viewHolder.imgProduct)
            // Clearing the listener stops a recycled row that has no image from still opening the
            // previous product's images.
            viewHolder.llImageContainer.setOnClickListener(null)
        }


        // This setting is provisional, because the stock check below sets the note again: stock 0
        // with is_price_estimated 1 ends up hidden.
        if (model.is_price_estimated == 1)
            viewHolder.txtPrescriptionNote.visibility = View.VISIBLE
        else
            viewHolder.txtPrescriptionNote.visibility = View.GONE

        // Equal prices hide the struck original price and the discount label here.
        if (model.original_price == model.discounted_price) {
            viewHolder.txtOriginalPrice.visibility = View.GONE
            viewHolder.clProductDiscountLabel.visibility = View.GONE
        } else {
            viewHolder.txtOriginalPrice.visibility = View.VISIBLE
            // Only a higher original price earns a label. Original 200 with discounted 150 shows a
            // struck 200 and "Save N%" from discountPercent(discounted, original), while original
            // 150 with discounted 200 shows a struck 150 and no label.
            if (model.original_price > model.discounted_price) {
                val percentDiiscount =
                    DateExperienceUtils().discountPercent(model.discounted_price, model.original_price)
                viewHolder.txtDiscount.text = "Save $percentDiiscount%"
                viewHolder.clProductDiscountLabel.visibility = View.VISIBLE
            } else
                viewHolder.clProductDiscountLabel.visibility = View.GONE
        }

        // Lets DateExperienceUtils fill txtNairaCount from the healthies and naira amounts, with
        // the literal 1 passed as given.
        DateExperienceUtils().counthealthiesAndNairas(
            model.healthies_amount,
            model.naira_amount,
            1,
            viewHolder.txtNairaCount
        )

        // Out of stock hides the prescription note; in stock keeps the estimated-price rule above.
        if (model.stock < 1) {
            viewHolder.txtOutofstock.visibility = View.VISIBLE
            viewHolder.txtPrescriptionNote.visibility = View.GONE
        } else {
            viewHolder.txtOutofstock.visibility = View.GONE
            viewHolder.txtPrescriptionNote.visibility =
                if (model.is_price_estimated == 1) View.VISIBLE else View.GONE
        }
        // A null or empty packing_quantity hides the unit label instead of showing blank text.
        if (model.packing_quantity.isNullOrEmpty())
            viewHolder.txtUnit.visibility = View.GONE
        else {
            viewHolder.txtUnit.visibility = View.VISIBLE
            viewHolder.txtUnit.text = model.packing_quantity
        }
        // A new listener on each bind captures this model, so a tap posts the product the row
        // currently shows.
        viewHolder.rlMain.setOnClickListener(MedicineClickListener(model))
        // Pops the first item in once, then turns the animation off
        if (animateFirstItem && position == 0) {
            viewHolder.itemView.scaleX = 0f
            viewHolder.itemView.scaleY = 0f
            // Scales from 0 to full size over 600 ms with an overshoot tension of 2.0. Since
            // position is 0 here, the start delay of itemCount * position works out to 0 ms.
            val animate: ViewPropertyAnimator =
                viewHolder.itemView.animate()
                    .setDuration(600)
                    .setStartDelay((itemCount * position).toLong())
                    .setInterpolator(OvershootInterpolator(2.0f))
                    .scaleX(1.0f)
                    .scaleY(1.0f)
            animate.start()
            animateFirstItem = false
        }
    }

    /**
     * The second argument is the view type that RecyclerView supplies, and it is ignored because
     * every row uses item_otc_medicine_new. attachToRoot is false because the RecyclerView
     * attaches rows itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): MedicineViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.item_otc_medicine_new, viewGroup, false
        )
        return MedicineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Looks up each child view once, when the row is created, so every later bind reuses these
     * references.
     */
    inner class MedicineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rlMain: RelativeLayout = view.findViewById(R.id.rl_main)
        var txtProductName: TextView = view.findViewById(R.id.txt_medicine_name)
        var txtCompanyName: TextView = view.findViewById(R.id.txt_medicine_company)
        var txtFormula: TextView = view.findViewById(R.id.txt_medicine_formula)
        var txtUnit: TextView = view.findViewById(R.id.txt_unit)
        var txtCurrentPrice: TextView = view.findViewById(R.id.txt_medicine_price)
        var txtOriginalPrice: TextView = view.findViewById(R.id.txt_medicine_price_original)
        var txtNairaCount: TextView = view.findViewById(R.id.txtNairaCount)
        var llImageContainer: LinearLayout = view.findViewById(R.id.ll_image_container)
        var imgProduct: ImageView = view.findViewById(R.id.img_product)
        var imgDots: ImageView = view.findViewById(R.id.img_dots)
        var rlOutofstock: RelativeLayout = view.findViewById(R.id.rl_outofstock)
        var txtOutofstock: TextView = view.findViewById(R.id.txt_out_of_stock_label)
        var llProductPrice: LinearLayout = view.findViewById(R.id.ll_product_price)
        var txtPrescriptionNote: TextView = view.findViewById(R.id.txt_prescription_note)
        var clProductDiscountLabel: ConstraintLayout = view.findViewById(R.id.cl_product_discount_label)
        var txtDiscount: TextView = view.findViewById(R.id.txt_product_discount)
    }
}
