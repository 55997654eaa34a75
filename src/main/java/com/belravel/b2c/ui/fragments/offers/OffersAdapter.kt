/*
 * Binds each offer entry to a RecyclerView row as either an image banner or a coupon text block,
 * chosen by the entry's type. The fragment passes in its own list and later hands it over again
 * through setOffers before calling notifyDataSetChanged. The adapter only reads the list. Tapping
 * either block calls back into the fragment to open that entry's terms.
 */
package com.belravel.b2c.ui.fragments.offers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.GetOffersListingResponse
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class OffersAdapter(private val context: Context, private var offers: ArrayList<GetOffersListingResponse.Data>, val fragment: OffersFragment?) : RecyclerView.Adapter<OffersAdapter.OffersViewHolder>() {

    /**
     * This only swaps the reference, so the caller must notify the adapter before the rows redraw.
     */
    fun setOffers(offers: ArrayList<GetOffersListingResponse.Data>) {
        this.offers = offers
    }

    override fun onBindViewHolder(holder: OffersViewHolder, position: Int) {
        val offer = offers[position]
        // Only the exact strings "offer" and "coupon" pick a block; for any other type, neither
        // block's visibility is set here.
        if(offer.type == "offer"){
            holder.offersLayout.visibility = View.GONE
            holder.imageLayout.visibility = View.VISIBLE
            val request = Glide.with(context).load(offer.image_url)
            request.placeholder(R.drawable.placeholder_offers)
            request.into(holder.imageView)
        }else if(offer.type == "coupon"){
            holder.offersLayout.visibility = View.VISIBLE
            holder.imageLayout.visibility = View.GONE
            holder.tagView.text = offer.coupon_code
            holder.titleView.text = offer.title
            holder.descriptionView.text = offer.description
            // A null description is not equal to "", so it keeps the view visible; only an empty
            // string hides it.
            if(offer.description == ""){
                holder.descriptionView.visibility = View.GONE
            }else{
                holder.descriptionView.visibility = View.VISIBLE
            }
        }

        // The listeners are set again on every bind, so a recycled row opens the entry it now
        // shows. A null terms or title is passed on as an empty string.
        holder.imageLayout.setOnClickListener {
            fragment!!.openWebFragment(offer.terms.orEmpty(), offer.title.orEmpty())
        }
        holder.offersLayout.setOnClickListener {
            fragment!!.openWebFragment(offer.terms.orEmpty(), offer.title.orEmpty())
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OffersViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_offers_fragment, parent, false)
        return OffersViewHolder(root)
    }

    override fun getItemCount(): Int {
        return offers.size
    }

    /**
     * Each view is looked up once, when its row is created, and reused on every later bind.
     */
    inner class OffersViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagView: TextView = itemView.findViewById(R.id.txt_offers_tag) as TextView
        val titleView: TextView = itemView.findViewById(R.id.txt_offerstitle) as TextView
        val descriptionView: TextView = itemView.findViewById(R.id.txt_offersdescription) as TextView

        init {
            // The more-details view must be a TextView, but it is not kept
            itemView.findViewById<View>(R.id.txt_moredetails) as TextView
        }

        val imageView: ImageView = itemView.findViewById(R.id.img_url) as ImageView
        val offersLayout: LinearLayout = itemView.findViewById(R.id.ll_offers) as LinearLayout
        val imageLayout: RelativeLayout = itemView.findViewById(R.id.rl_img_url) as RelativeLayout
    }
}
