/*
 * Shows each discount coupon as one RecyclerView row with its code, title and description; the
 * description is hidden when it is the empty string. Taps on a row's details or apply control call
 * back into the owning ApplyCouponsFragment with that row's coupon data. setCoupons only swaps the
 * backing list, so callers must notify the adapter themselves before the rows change.
 */
package com.belravel.b2c.ui.fragments.applyCoupons

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.GetDiscountCouponsListResponse
import com.mecure.smartbuy.R

class CouponsAdapter constructor(context: Context,  private var coupons: ArrayList<GetDiscountCouponsListResponse.Data>,private var applyCouponsFragment: ApplyCouponsFragment) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CouponViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_apply_coupons_fragment, viewGroup, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, i: Int) {
        // The local copy shadows the field and is captured by both click listeners, so each row's
        // taps act on that row's coupon even if the list is replaced later.
        val coupons = this.coupons[i]
        holder.tagText.text = coupons.coupon_code
        holder.titleText.text = coupons.title
        holder.descriptionText.text = coupons.description
        // Only an exact empty string hides the description; a null description is not equal to ""
        // and leaves the view visible.
        holder.descriptionText.visibility = if ("" == coupons.description) View.GONE else View.VISIBLE
        holder.moreDetailsText.setOnClickListener(View.OnClickListener {
            // A null terms value becomes the text "null" through toString(), while a null coupon
            // code becomes an empty string.
            applyCouponsFragment.openWebHelp(coupons.terms.toString(), coupons.coupon_code.orEmpty())
        })
        holder.applyText.setOnClickListener(View.OnClickListener { applyCouponsFragment.applyCouponData(coupons) })
        // On API 21 and above the tag uses the drawable resource; older versions get the bg_
        // variant.
        holder.tagLayout.setBackgroundResource(if (Build.VERSION.SDK_INT >= 21) R.drawable.ic_tag_without_circle else R.drawable.bg_tag_without_circle)
    }

    /**
     * Rows already bound keep their old data until the adapter is told the data changed.
     */
    fun setCoupons(couponsList: ArrayList<GetDiscountCouponsListResponse.Data>) {
        coupons = couponsList
    }

    override fun getItemCount(): Int {
        return coupons.size
    }

    /**
     * Looks up each child view once per inflated row; the casts throw if an id in the item layout
     * refers to a different view type.
     */
    inner class CouponViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val couponsLayout: LinearLayout
        internal val tagText: TextView
        internal val applyText: TextView
        internal val titleText: TextView
        internal val descriptionText: TextView
        internal val moreDetailsText: TextView
        internal val tagLayout: RelativeLayout
        init {
             titleText =  itemView.findViewById<View>(R.id.txt_discountcouponstitle) as TextView
            descriptionText =itemView.findViewById<View>(R.id.txt_discountcouponsdescription) as TextView
            moreDetailsText =itemView.findViewById<View>(R.id.txt_moredetails) as TextView
            couponsLayout = itemView.findViewById<View>(R.id.ll_coupons) as LinearLayout
            applyText = itemView.findViewById<View>(R.id.txt_apply_discount_coupons) as TextView
            tagText =  itemView.findViewById<View>(R.id.txt_discount_tag) as TextView
            tagLayout =  itemView.findViewById<View>(R.id.rl_coupon_tag) as RelativeLayout
        }
    }
}
