/*
 * Shows prescription images in a list where the sentinel string "ADD_PRESCRIPTION" stands for an
 * add tile and every other entry is an image URL. getItemViewType maps the sentinel to type 1 and
 * URLs to type 2, onCreateViewHolder inflates the matching layout, and onBindViewHolder repeats
 * the same string test so each cast matches the holder that was created. Every tap goes back
 * through onItemAction with the entry's string and a flag that is true only for the remove button.
 * The adapter never changes prescriptionUrls, so the owner must edit the list and notify the
 * adapter itself.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mecure.smartbuy.R
import com.timqi.sectorprogressview.ColorfulRingProgressView

class PrescriptionAdapter(private var context: Context,
                          private var prescriptionUrls: ArrayList<String>,
                          private var showRemoveButton: Boolean = true,
                          val onItemAction: (action: String, deleteAction: Boolean) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return if (prescriptionUrls[position] == "ADD_PRESCRIPTION") 1 else 2
    }

    override fun getItemCount(): Int {
        return prescriptionUrls.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       if (prescriptionUrls[position] == "ADD_PRESCRIPTION") {
            bindAddButton(holder as AddViewHolder, position)
        } else {
            bindImageItem(holder as ImageViewHolder, position)
        }
    }

    /**
     * Only the two types returned by getItemViewType reach here; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> AddViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_image_show_case_add, parent, false))
            2 -> ImageViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_image_show_case, parent, false))
            else -> throw NullPointerException()
        }
    }

    private fun bindAddButton(holder: AddViewHolder, position: Int) {
        holder.addImage.setImageResource(R.drawable.ic_add)
        // Reports the sentinel itself with deleteAction false, so the callback can tell an add
        // request apart from a tap on an image entry by the string alone.
        holder.addLayout.setOnClickListener {
            onItemAction("ADD_PRESCRIPTION", false)
        }
    }

    private fun bindImageItem(holder: ImageViewHolder, position: Int) {
        val obj = prescriptionUrls[position]
        val url = obj

        // Shows the placeholder until the image loads; SOURCE caches the downloaded original on
        // disk rather than resized copies.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.ic_prescription_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image)

        if (showRemoveButton){
            holder.removeButton.visibility = View.VISIBLE

            holder.removeButton.setOnClickListener {
                onItemAction(obj, true)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so image tiles keep the same
            // layout whether or not removal is allowed.
            holder.removeButton.visibility = View.INVISIBLE
        }

        holder.imageLayout.setOnClickListener {
            onItemAction(obj, false)
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageLayout: RelativeLayout = itemView.findViewById<View>(R.id.rlImageShowCase) as RelativeLayout
        val image: ImageView = itemView.findViewById<View>(R.id.imgImage) as ImageView
        val removeButton: RelativeLayout = itemView.findViewById<View>(R.id.rlRemoveImage) as RelativeLayout
        val layoutProgress: RelativeLayout = itemView.findViewById<View>(R.id.rlProgress) as RelativeLayout
        val uploadProgress: ColorfulRingProgressView = itemView.findViewById<View>(R.id.uploadProgress) as ColorfulRingProgressView
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addLayout: RelativeLayout = itemView.findViewById<View>(R.id.rlImageShowCase) as RelativeLayout
        val addImage : ImageView = itemView.findViewById<View>(R.id.imgUpload) as ImageView
    }
}
