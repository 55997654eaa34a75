/*
 * Binds prescription image models to RecyclerView rows, loading a thumbnail with Glide, opening
 * FullScreenActivity when the image is tapped, and toggling a selection checkbox. Selection lives
 * in each model's isSelected field as 1 or 0. The same model objects are handed to the fragment
 * through toggleSelection, so the adapter and the fragment share that state.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class PrescriptionImageAdapter(val context: Context, val items: List<ModelPrescriptionImage>, private var fragment: PrescriptionsUploadedByYouFragment) : RecyclerView.Adapter<PrescriptionImageAdapter.PrescriptionViewHolder>() {

    inner class PrescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // rl_main is looked up but not kept
            itemView.findViewById<RelativeLayout>(R.id.rl_main)
        }
        val imageView: ImageView = itemView.findViewById(R.id.img_image)
        val checkBoxContainer: RelativeLayout = itemView.findViewById(R.id.rl_check_box_select)
        val checkBox: CheckBox = itemView.findViewById(R.id.chk_select)
    }

    override fun onBindViewHolder(holder: PrescriptionViewHolder, position: Int) {
        val image = items[position]
        // A null image_url throws here. For "a.jpg,b.jpg", only the first entry, "a.jpg", becomes
        // the thumbnail.
        val imageArr = image.image_url!!.split(",")
        if (!imageArr.isNullOrEmpty()) {
            val imgUrl = imageArr[0]
            // Spaces are percent-encoded before loading, so "my scan.jpg" becomes "my%20scan.jpg";
            // no other characters are escaped.
            val imgDispName = imgUrl.replace(" ", "%20")
            Glide.with(context)
                .load(imgDispName)
                .asBitmap()
                .placeholder(R.drawable.placeholder_product)
                .into(holder.imageView)
        }


        holder.imageView.setOnClickListener {
            val intent = Intent(context, FullScreenActivity::class.java)
            // The whole comma-separated image_url is passed, not just the first URL shown in the
            // row.
            intent.putExtra("image_url", items[position].image_url)
            intent.putExtra("image_type", 3)
            context.startActivity(intent)
        }

        // The container handles the tap. It flips the checkbox, records the new state in the model
        // as 1 or 0, and then reports the same state to the fragment.
        holder.checkBoxContainer.setOnClickListener {
            val isSelected = holder.checkBox.isChecked
            holder.checkBox.isChecked = !isSelected
            image.isSelected = if (!isSelected) 1 else 0

            fragment.toggleSelection(image, !isSelected)
        }

        // This runs on every bind because row views are recycled; without it, a reused row would
        // keep the previous item's tick.
        holder.checkBox.isChecked = items[position].isSelected == 1

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {

        return PrescriptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_prescriptions_uploaded_by_you, parent, false)
        )
    }
}
