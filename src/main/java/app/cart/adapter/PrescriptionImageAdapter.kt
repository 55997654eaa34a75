/*
 * Shows prescription images as thumbnails, each with a remove button and, when it has a URL, a tap
 * that opens the full-screen viewer. The same adapter serves two screens. A source of "cart" sends
 * removals to cartFragment's deletePrescription, and any other value sends them to
 * uploadFragment's removePrescriptionImage. Only the fragment that matches source needs to be
 * given; the other may be null.
 */
package app.cart.adapter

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
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class PrescriptionImageAdapter(
    private val context: Context,
    private val images: List<ModelPrescriptionImage>,
    private val source: String,
    private val cartFragment: CartFragment?,
    private val uploadFragment: PrescriptionUploadFragment?
) : RecyclerView.Adapter<PrescriptionImageAdapter.PrescriptionImageViewHolder>() {

    inner class PrescriptionImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rlMain: RelativeLayout = itemView.findViewById(R.id.rl_main)
        val image: ImageView = itemView.findViewById(R.id.img_image)
        val removeButton: RelativeLayout = itemView.findViewById(R.id.rlRemovePrescription)
        private val progress: RelativeLayout = itemView.findViewById(R.id.rl_progress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_prescription_image, parent, false)
        return PrescriptionImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PrescriptionImageViewHolder, position: Int) {
        val model = images[position]
        val url = model.image_url

        // image_url must not be null here; an empty string takes the placeholder branch below.
        if (url!!.isNotEmpty()) {
            // The thumbnail loads from CommonUtils.getFirstToken(url), while the view tag and the
            // full-screen intent both carry the whole url.
            Glide.with(context).load(CommonUtils.getFirstToken(url))
                .asBitmap()
                .apply { placeholder(R.drawable.placeholder_product) }
                .into(holder.image)

            holder.image.setTag(R.id.id1, model.image_url)

            holder.image.setOnClickListener {
                val cmIntent = Intent(context, FullScreenActivity::class.java)
                cmIntent.putExtra("image_url", url)
                cmIntent.putExtra("image_type", 3)
                context.startActivity(cmIntent)
            }
        } else {
            Glide.with(context).load(R.drawable.placeholder_product)
                .asBitmap()
                .into(holder.image)
            // Holders are recycled, so the listener has to be cleared. Without this, an empty row
            // would keep opening the image of the row it last showed.
            holder.image.setOnClickListener(null);
        }

        holder.removeButton.setOnClickListener {

            // If the fragment for the chosen branch is null, the tap does nothing.
            if (source == "cart") {
                cartFragment?.deletePrescription(images[position])
            } else {
                uploadFragment?.removePrescriptionImage(images[position])
            }
        }
    }

    override fun getItemCount(): Int = images.size
}
