/*
 * Shows prescription images as thumbnails and opens a tapped one in FullScreenActivity. For each
 * entry in images, the first comma-separated part is loaded with Glide as the thumbnail. On tap,
 * the whole entry is passed under "image_url" with "image_type" 3. The stored context is used both
 * for the Glide load and for starting the activity.
 */
package com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class PrescriptionAdapter(
    val context: Context,
    val images: ArrayList<String>
) : RecyclerView.Adapter<PrescriptionAdapter.PrescriptionViewHolder>() {
    inner class PrescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun getImageView(): ImageView {
            return imageView
        }

        private val imageView: ImageView

        init {
            itemView.findViewById<RelativeLayout>(R.id.rl_consulation_prescription)
            imageView = itemView.findViewById(R.id.img_image)
        }

    }


    override fun onBindViewHolder(holder: PrescriptionViewHolder, position: Int) {
        // An entry such as "a.jpg,b.jpg" yields ["a.jpg", "b.jpg"], and only "a.jpg" is loaded.
        var image = images.get(position).split(",")
        if (image.isNotEmpty()) {
            var url = image[0]
            // Spaces are percent-encoded, so "my scan.jpg" becomes "my%20scan.jpg". No other
            // characters are changed.
            url = url.replace(" ", "%20")
            // The placeholder, error image and cache strategy are set on this request before into
            // starts the load. SOURCE keeps the original downloaded data in the disk cache.
            val request = Glide.with(context).load(url).asBitmap()
            request.placeholder(R.drawable.ic_prescription_placeholder)
            request.error(R.drawable.ic_prescription_placeholder)
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            request.into(holder.getImageView())

        }
        holder.getImageView().setOnClickListener {
            val intent = Intent(context, FullScreenActivity::class.java)
            // The original unsplit entry is sent, not the encoded first part, so the full-screen
            // screen receives every comma-separated URL.
            intent.putExtra("image_url", images[position])
            intent.putExtra("image_type", 3)
            context.startActivity(intent)
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {
        return PrescriptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_consultation_prescription, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return images.size
    }


}
