/*
 * Binds a list of doctor records from the listing response into item_select_doctor rows of a
 * RecyclerView. Each row shows name, degree, speciality with experience, fee and location, then
 * either a loaded photo or the first-name initial, an optional rating block and an optional
 * video-call icon. Tapping the photo opens FullScreenActivity with the image URL. Tapping Book Now
 * hands the row's record back to the owning SelectDoctorFragment through openDoctorSlots. The row
 * count is simply the size of the list passed in.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectdoctor.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.responses.SelectDoctorListingResponse
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorFragment
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.util.Locale

class DoctorAdapter(
    val context: Context,
    private val doctors: List<SelectDoctorListingResponse.Data>,
    private val fragment: SelectDoctorFragment
) : RecyclerView.Adapter<DoctorAdapter.DoctorViewHolder>() {

    /**
     * Every row view is looked up once when the holder is built, so binding only sets values;
     * profileImage is found as a CircleImageView but kept as a plain ImageView.
     */
    class DoctorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.txtname)
        val qualificationText: TextView = view.findViewById(R.id.txt_qualification)
        val specialtyText: TextView = view.findViewById(R.id.txt_specialty)
        val feesText: TextView = view.findViewById(R.id.txt_consultation_fees)
        val locationText: TextView = view.findViewById(R.id.txt_location)
        val ratingText: TextView = view.findViewById(R.id.txt_ratings)
        val totalRatingsText: TextView = view.findViewById(R.id.txt_total_ratings)
        val profileInitialText: TextView = view.findViewById(R.id.txtProfileIntial)
        val bookNowText: TextView = view.findViewById(R.id.txt_book_now)

        val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
        val profileImage: ImageView = view.findViewById<CircleImageView>(R.id.imgprofile)
        val ratingLayout: RelativeLayout = view.findViewById(R.id.rl_rating)
        val videoCallIcon: ImageView = view.findViewById(R.id.imgAppointmentVideoCall)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoctorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select_doctor, parent, false)
        return DoctorViewHolder(view)
    }

    /**
     * Visibility is set in both directions in every branch below because holders are reused;
     * otherwise a recycled row could keep the previous doctor's photo, rating block or video icon
     * state.
     */
    override fun onBindViewHolder(holder: DoctorViewHolder, position: Int) {
        val doctor = doctors[position]
        holder.nameText.text = "Dr. ${doctor.first_name} ${doctor.last_name}"
        // A null degree leaves the text empty; otherwise only the first letter is upper-cased, so
        // "mbbs" shows as "Mbbs".
        holder.qualificationText.text = doctor.degree?.capitalize()
        holder.locationText.text = doctor.location
       // career_start_date must be non-null or binding throws; it is passed with the pattern
       // dd-MM-yyyy, and the returned duration text is placed inside the speciality sentence.
       val experienceDuration =  DateExperienceUtils.formatExperience(doctor.career_start_date!!, "dd-MM-yyyy")
        holder.specialtyText.text = "${doctor.speciality} with $experienceDuration of experience."

        // The charge is shown as its raw toString form, with no currency formatting.
        holder.feesText.text = doctor.doc_charges.toString()
        // Both an empty string and the literal text "null" count as no photo and fall through to
        // the initial.
        if (doctor.photo!="" && doctor.photo!="null") {
            holder.profileInitialText.visibility = View.GONE
            holder.profileImage.visibility = View.VISIBLE
            // The builder is configured by separate calls before into() starts the load, with the
            // same placeholder shown while loading and on error.
            val request = Glide.with(context)
                .load(doctor.photo)
                .asBitmap()
            request.placeholder(R.drawable.icon_img_pladeholder)
            request.error(R.drawable.icon_img_pladeholder)
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            request.into(holder.profileImage)

            holder.profileImage.setOnClickListener {
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra("image_url", doctor.photo)
                intent.putExtra("image_type", 1)
                context.startActivity(intent)
            }
        }else{
            holder.profileInitialText.visibility = View.VISIBLE
            holder.profileImage.visibility = View.GONE
            // first_name must be non-null and non-empty here, since substring(0, 1) would throw; a
            // name starting with a lower-case r shows "R".
            holder.profileInitialText.text = doctor.first_name!!.substring(0, 1).uppercase(Locale.getDefault())
        }
        // The rating block appears only when at least one rating exists; with rating 4.5 and 12
        // ratings the bar shows 4.5 stars, the text "4.5" and "(12 Ratings)".
        if (doctor.rating_count > 0) {
            holder.ratingLayout.visibility = View.VISIBLE
            holder.ratingBar.rating = doctor.rating.toFloat()
            holder.ratingText.text = doctor.rating.toString()
            holder.totalRatingsText.text = "(${doctor.rating_count.toString()} Ratings)"
        } else {
            holder.ratingLayout.visibility = View.GONE
        }
        holder.videoCallIcon.setImageResource(R.drawable.ic_icon_video_active)

        // Only the value 1 shows the icon; any other value hides it.
        if (doctor.video_call_availability==1) {
            holder.videoCallIcon.visibility = View.VISIBLE
        }else{
            holder.videoCallIcon.visibility = View.GONE
        }
        // The listener captures the record bound here, so the fragment receives this row's doctor.
        holder.bookNowText.setOnClickListener {
            fragment.openDoctorSlots(doctor)
        }
    }

    override fun getItemCount(): Int = doctors.size
}
