/*
 * Renders a list of diagnostic centers as RecyclerView rows, showing each center's selection tick,
 * name, address, discounted price and earnings line, plus either a home-collection block or an
 * in-center block with distance, timing and a map link. onCreateViewHolder inflates the row and
 * the holder looks up its views once; onBindViewHolder passes each position to initializeValues,
 * which sets all row state and attaches click handlers. Row taps and call taps go to
 * DiagnosticCenterSelectListener, while the map tap launches a geo intent straight from the
 * adapter's context. The showAmount flag is read during binding, so changing it affects only rows
 * bound afterwards.
 */
package com.belravel.b2c.ui.fragments.selectDiagonsticCenter.adapter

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

import com.belravel.b2c.data.network.models.other.diagnosticTest.DiagnosticCenterModel
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

import java.util.Locale

/**
 * Row content depends on the item at its position and the showAmount flag; list entries are
 * expected to be non-null, because binding asserts them with !!.
 */
class DiagnosticCenterAdapter(
    private val context: Context,
    private var centerLists: List<DiagnosticCenterModel.Data.DiagnosticCenterItem?>,
    private val listener: DiagnosticCenterSelectListener,
    private var showAmount: Boolean = true
) : RecyclerView.Adapter<DiagnosticCenterAdapter.DiagnosticCenterViewHolder>() {

    override fun getItemCount(): Int {
        return centerLists.size
    }

    override fun onBindViewHolder(holder: DiagnosticCenterViewHolder, position: Int) {
        initializeValues(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticCenterViewHolder {
        return DiagnosticCenterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_diagnostic_center, parent, false))
    }

    /**
     * Sets every view of one row from its item; the assertions throw NullPointerException when the
     * item, total_amount or total_discounted_amount is null.
     */
    private fun initializeValues(holder: DiagnosticCenterViewHolder, position: Int) {

        val centerModel = centerLists[position]!!
        // The undiscounted total is used only for the minimum-charge comparison below, while the
        // displayed price uses the discounted amount.
        val total = centerModel.total_amount!!.toFloat()
        val totalDiscounted = centerModel.total_discounted_amount!!.toFloat()
        val minChargesAmount = centerModel.min_charges_amount
        val homeCollectionCharges = centerModel.home_collection_charges
        val check = centerModel.isSelected

        // Only an isSelected value of 1 shows the tick; 0 or any other value shows the unselected
        // icon.
        when (check) {
            1 -> holder.checkImage.setImageResource(R.drawable.icon_tick)
            else -> holder.checkImage.setImageResource(R.drawable.icon_tick_unselect)
        }
        holder.centerName.text = centerModel.center.orEmpty().trim()

        // A null or empty address hides the address line entirely rather than showing the dash
        // placeholder.
        if (centerModel.center_address.isNullOrEmpty()) {
            holder.address.visibility = View.GONE
            holder.address.text = "-"
        } else {
            holder.address.visibility = View.VISIBLE
            holder.address.text = centerModel.center_address!!.trim()
        }

        holder.amount.text =
            CommonUtils.formatCurrency(context.resources, totalDiscounted.toString(), true)

        val totalHealthies = centerModel.total_healthies
        val totalNairas = centerModel.total_naira
        // The earnings line is filled only when total_naira is present, and in that case
        // total_healthies must also be non-null or the assertion throws.
        totalNairas?.let {
            DateExperienceUtils().counthealthiesAndNairas(totalHealthies!!.toFloat(), it.toFloat(), 1, holder.earnNaira)
        }

        // Handle visibility of price based on the showAmount flag
        if (showAmount) {
            holder.amount.visibility = View.VISIBLE  // Show price if true
        } else {
            holder.amount.visibility = View.GONE  // Hide price if false
        }

        // Only is_home_blood_collection equal to 1 selects the home-collection layout; any other
        // value selects the in-center layout with the bottom details section.
        if (centerModel.is_home_blood_collection == 1) {
            //  HOME BLOOD COLLECTION
            holder.bottomLayout.visibility = View.GONE
            holder.homeCollectionLabel.visibility = View.VISIBLE
            holder.distance.visibility = View.GONE
            // Home Collection Charges Message
            if (total < minChargesAmount) {
                // The surcharge message is shown only when the undiscounted total is strictly
                // below the minimum, e.g. total 400 with minimum 500 shows it with both amounts
                // formatted, while total 500 hides it.
                val formatMinChargesAmount = CommonUtils.formatCurrency(
                    context.resources, minChargesAmount.toString(), true
                )
                val formatHomeCollectionCharges = CommonUtils.formatCurrency(
                    context.resources, homeCollectionCharges.toString(), true
                )

                val chargesMessage =
                    "If your order value is less than $formatMinChargesAmount, you will be charged extra $formatHomeCollectionCharges for home collection."

                holder.homeChargesMessage.text = chargesMessage
                ViewUtils.setVisible(holder.homeChargesMessage, true)
            } else {
                ViewUtils.setVisible(holder.homeChargesMessage, false)
            }

        } else {
            // OPD COLLECTION
            holder.bottomLayout.visibility = View.VISIBLE
            holder.homeCollectionLabel.visibility = View.GONE
            // Show the location on map option and center distance
            if (centerModel.center_latitude.isNullOrEmpty()
                || centerModel.center_longitude.isNullOrEmpty()
            ) {
                // Without both coordinates there is nothing to place on a map, so the map link,
                // marker and distance are all hidden.
                holder.mapLink.visibility = View.GONE
                holder.markerImage.visibility = View.GONE
                holder.distance.visibility = View.GONE
            } else {
                holder.markerImage.visibility = View.VISIBLE
                holder.mapLink.visibility = View.VISIBLE

                val distance = centerModel.center_distance
                // Null, zero and Double.MAX_VALUE are all treated as having no known distance; the
                // shown text comes from distanceText, not the raw number.
                if (distance != null && distance != 0.0 && distance != Double.MAX_VALUE) {
                    holder.distance.visibility = View.VISIBLE
                    holder.distance.text = "${centerModel.distanceText} away"
                } else {
                    holder.distance.visibility = View.GONE
                }
            }

            centerModel.center_timing?.let {
                holder.timing.text = it
                // An empty timing string hides the section with INVISIBLE, so it keeps its space
                // in the layout instead of collapsing.
                if (it.isNotEmpty()) {
                    holder.timingSection.visibility = View.VISIBLE
                } else {
                    holder.timingSection.visibility = View.INVISIBLE
                }
            }
            ViewUtils.setVisible(holder.homeChargesMessage, false)
        }

        // Call option
        centerModel.contact_number?.let { contactNumber ->
            if (contactNumber.isNotEmpty()) {
                holder.callSection.visibility = View.VISIBLE
                holder.callSection.setOnClickListener {
                    // The contact number captured for this row is handed to the listener's
                    // showSelectionError, which decides what to do with it.
                    listener.showSelectionError(contactNumber)
                }
            } else {
                holder.callSection.visibility = View.GONE
            }
        }

        // Location
        holder.locationSection.setOnClickListener {
            // Builds a geo URI with the coordinates as floats formatted with Locale.ENGLISH, so
            // the decimal separator is always a dot, and appends the trimmed center name in
            // parentheses as the label.
            if (centerModel.center_latitude!!.isNotEmpty()) {
                // show lat/long as per provider
                val location = String.format(
                    Locale.ENGLISH, "geo:0,0?q=%f,%f %s", centerModel.center_latitude!!.toFloat(),
                    centerModel.center_longitude!!.toFloat(),
                    "(" + centerModel.center.orEmpty().trim() + ")"
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(location))
                // If no installed app handles the geo URI, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead of crashing.
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.app_not_found_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
                // The map event is logged after the launch attempt whether or not an app was
                // found.
                FirebaseLogHelper.firebaseLogEvent(context, "center_show_on_map")
            }
        }

        holder.mainLayout.setOnClickListener {
            // The item is looked up with the position captured when this row was bound, and may be
            // null given the list's element type.
            listener.onDiagnosticCenterSelected(centerLists[position])
        }

    }

    /**
     * All child views are resolved once when the holder is created, so rebinding a recycled row
     * does not search the view hierarchy again.
     */
    inner class DiagnosticCenterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val centerName: TextView = itemView.findViewById(R.id.txt_center_name)
        val homeCollectionLabel: TextView =
            itemView.findViewById(R.id.txt_center_home_blood_collection)
        val homeChargesMessage: TextView =
            itemView.findViewById(R.id.txt_home_collection_charges_message)
        val address: TextView = itemView.findViewById(R.id.txt_center_address)
        val amount: TextView = itemView.findViewById(R.id.txt_amount)
        val checkImage: ImageView = itemView.findViewById(R.id.img_check)
        val earnNaira: TextView = itemView.findViewById(R.id.txt_earn_naira)
        val bottomLayout: RelativeLayout = itemView.findViewById(R.id.rl_center_details_bottom)
        val timingSection: LinearLayout = itemView.findViewById(R.id.ll_timing_section)
        val timing: TextView = itemView.findViewById(R.id.txt_center_timing)
        val locationSection: LinearLayout = itemView.findViewById(R.id.ll_location_section)
        val distance: TextView = itemView.findViewById(R.id.txt_center_distance)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rlMain)
        val mapLink: TextView = itemView.findViewById(R.id.txt_center_location_on_map)
        val markerImage: ImageView = itemView.findViewById(R.id.imgMarker)
        val callSection: LinearLayout = itemView.findViewById(R.id.ll_call_center_section)
    }

    /**
     * Only updates the flag; rows already on screen keep their price visibility until they are
     * bound again.
     */
    fun setShowAmount(showAmount: Boolean) {
        this.showAmount = showAmount
    }
}
