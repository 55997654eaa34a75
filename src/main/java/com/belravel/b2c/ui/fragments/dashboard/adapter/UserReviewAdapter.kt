/*
 * Binds dashboard items as user review cards in a RecyclerView, showing a Glide-loaded profile
 * image, the title as name, a star rating parsed from url and the description as feedback. Tapping
 * a card wraps the bound item in DashboardItemHolder and posts it on the NYBus event bus.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.event.DashboardItemHolder
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.belravel.b2c.ui.fragments.dashboard.adapter.UserReviewAdapter.UserReviewViewHolder
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.mindorks.nybus.NYBus

class UserReviewAdapter(private val context: Context, private val items: List<DashboardModel.Data.DashboardItem>) : RecyclerView.Adapter<UserReviewAdapter.UserReviewViewHolder>() {

    override fun onBindViewHolder(holder: UserReviewViewHolder, position: Int) {
        items[position].apply {
            Glide.with(context).load(image).into(holder.profileImage)
            holder.nameText.text = title
            // The rating value is delivered in the item's url field
            holder.ratingBar.rating = url.toFloat()
            holder.feedbackText.text = description
            holder.cardView.setOnClickListener {
                // Inside apply, this is the bound DashboardItem rather than the click listener, so
                // the event carries the tapped item's data.
                NYBus.get().post(DashboardItemHolder(this))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserReviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_review, parent, false)
        return UserReviewViewHolder(view)
    }

    override fun getItemCount(): Int{
        return items.size
    }

    class UserReviewViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val cardView = view.findViewById<CardView>(R.id.cv_user_review)
        val profileImage = view.findViewById<ImageView>(R.id.img_user_profile)
        val nameText = view.findViewById<TextView>(R.id.txt_user_name)
        val ratingBar = view.findViewById<RatingBar>(R.id.rb_user_rating)
        val feedbackText = view.findViewById<TextView>(R.id.txt_user_feedback)
    }
}
