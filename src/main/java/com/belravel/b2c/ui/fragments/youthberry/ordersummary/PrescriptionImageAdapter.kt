/*
 * Shows one row per prescription image in a RecyclerView. Each bound row loads its image URL
 * through Glide into the row's ImageView, and tapping the image opens FullScreenActivity with that
 * URL. The URL reaches the click handler through a view tag on the ImageView, so the handler holds
 * no reference to the list. The remove control in every row is hidden, so the rows can only be
 * viewed.
 */
package com.belravel.b2c.ui.fragments.youthberry.ordersummary

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class PrescriptionImageAdapter(val context: Context, private val images: MutableList<ModelPrescriptionImage>, mInterface: String) : RecyclerView.Adapter<PrescriptionImageAdapter.ImageViewHolder>()
{
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        /**
         * Views are looked up once when the holder is created, and every later bind reuses them.
         */
        val imageView           : ImageView         = view.findViewById(R.id.img_image)
        private val removeImage : ImageView         = view.findViewById(R.id.img_delete)
        private val mainLayout  : RelativeLayout    = view.findViewById(R.id.rl_main)
        private val progress    : RelativeLayout    = view.findViewById(R.id.rl_progress)
        val RemoveLayout        : RelativeLayout    = view.findViewById(R.id.rlRemovePrescription)
    }

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder
    {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_prescription_image, parent,false))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int)
    {
        val mImage: ModelPrescriptionImage = images[position]

        // The placeholder drawable fills the ImageView until the bitmap arrives, so a recycled row
        // does not keep showing its previous image while the new one loads.
        val request = Glide.with(context).load(mImage.image_url).asBitmap()
        request.placeholder(R.drawable.ic_app_notification)
        request.into(holder.imageView)

        // The tag is reset on every bind, so a recycled holder's click handler opens the URL of
        // its current row, not the URL from an earlier position.
        holder.imageView.setTag(R.id.id1, mImage.image_url)
        holder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val url: String = v!!.getTag(R.id.id1).toString()
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", url)
                intent.putExtra("image_type", 3)
                context.startActivity(intent)
            }
        })
        // Hidden on every bind, so no recycled row can show the remove control.
        holder.RemoveLayout.visibility=View.GONE
    }
}
