/*
 * Shows lockers as selectable rows in a RecyclerView. Each row displays the name, location, an
 * optional zone header, a selection tick, a COD icon, the hours and days, and map and distance
 * details. Tapping a row hands that locker to the fragment's setSelectedLocker. Tapping the map
 * area opens a maps view intent and logs an analytics event. The flags showHeader, isSelected and
 * cod_status count as set only when they equal 1.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewlocker

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.responses.GetLockersResponse
import com.belravel.b2c.utils.FirebaseLogHelper
import com.mecure.smartbuy.R

import java.util.ArrayList

/**
 * RecyclerView adapter for displaying locker options.
 */
class LockerListAdapter(
    private val context: Context,
    private var lockers: ArrayList<GetLockersResponse.ModelLocker>,
    private var fragment: NewLockerFragment
) : RecyclerView.Adapter<LockerListAdapter.LockerViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no further
     * findViewById searches.
     */
    inner class LockerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mainLayout: RelativeLayout = view.findViewById(R.id.rl_main)
        val zoneName: TextView = view.findViewById(R.id.txtZoneName)
        val lockerName: TextView = view.findViewById(R.id.txtLockerName)
        val lockerLocation: TextView = view.findViewById(R.id.txtLockerLocation)
        val checkIcon: ImageView = view.findViewById(R.id.img_check)
        val codIcon: ImageView = view.findViewById(R.id.imgCODIcon)
        val workingTime: TextView = view.findViewById(R.id.txtWorkingTime)
        val viewOnMap: TextView = view.findViewById(R.id.txtViewOnMap)
        val distance: TextView = view.findViewById(R.id.txt_distance)
        val markerIcon: ImageView = view.findViewById(R.id.imgMarker)
        val locationMap: LinearLayout = view.findViewById(R.id.rlLocationMap)
    }

    /**
     * Passes attachToRoot as false because the RecyclerView attaches each row itself; the parent
     * is used only for layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_locker, parent, false)
        return LockerViewHolder(view)
    }

    override fun getItemCount() = lockers.size

    override fun onBindViewHolder(holder: LockerViewHolder, position: Int) {
        bindLocker(holder, position)
    }

    /**
     * Rows are recycled, so every visibility and icon is set in both branches; a skipped branch
     * would keep the state left by the locker previously bound to this holder.
     */
    private fun bindLocker(holder: LockerViewHolder, position: Int) {
        val locker = lockers[position]
        holder.lockerName.text = locker.name
        holder.lockerLocation.text = locker.location

        // Zone visibility handling
        if (locker.showHeader == 1) {
            // Shows the zone header only when showHeader is exactly 1; any other value hides it.
            holder.zoneName.visibility = View.VISIBLE
            holder.zoneName.text = locker.zone_name
        } else {
            holder.zoneName.visibility = View.GONE
        }

        // Selected check icon
        holder.checkIcon.setImageResource(
            if (locker.isSelected == 1) R.drawable.icon_tick else R.drawable.icon_tick_unselect
        )

        // COD icon
        holder.codIcon.visibility =
            if (locker.cod_status == 1) View.VISIBLE else View.GONE

        // Select locker
        holder.mainLayout.setOnClickListener {
            // The listener is set again on each bind, so it captures this row's locker rather than
            // one from an earlier use of the holder.
            fragment.setSelectedLocker(locker)
        }

        // Working time
        holder.workingTime.text =
            "${locker.operation_hours}\n(${locker.working_days})"

        // Open in Google Maps
        holder.locationMap.setOnClickListener {
            // Builds the query from the raw coordinate strings and the name. For example, latitude
            // 25.2, longitude 55.3 and name Mall give q=loc:25.2,55.3 (Mall).
            val gmmIntentUri = Uri.parse(
                "http://maps.google.com/maps?q=loc:${locker.latitude},${locker.longitude} (${locker.name})"
            )
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for this URI, and the catch shows a toast in that case.
            try {
                context.startActivity(mapIntent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    context.getString(R.string.app_not_found_message),
                    Toast.LENGTH_LONG
                ).show()
            }
            // Logged after the launch attempt, whether or not a map app opened.
            FirebaseLogHelper.firebaseLogEvent(context, "locker_show_on_map")
        }

        // Map visibility and distance display
        val hasLatLng = !locker.latitude.isNullOrEmpty() && !locker.longitude.isNullOrEmpty()
        // Both coordinates must be non-null and non-empty; if not, the marker, the map link and
        // the distance are all hidden.
        if (hasLatLng) {
            holder.markerIcon.visibility = View.VISIBLE
            holder.viewOnMap.visibility = View.VISIBLE

            // Hides the distance when it is null, exactly 0.0 or Double.MAX_VALUE. Otherwise it
            // shows the preformatted distanceText, so 1.2 km becomes "1.2 km away".
            if (locker.distance != null && locker.distance != 0.0 && locker.distance != Double.MAX_VALUE) {
                holder.distance.visibility = View.VISIBLE
                holder.distance.text = "${locker.distanceText} away"
            } else {
                holder.distance.visibility = View.GONE
            }
        } else {
            holder.viewOnMap.visibility = View.GONE
            holder.markerIcon.visibility = View.GONE
            holder.distance.visibility = View.GONE
        }
    }
}
