/*
 * Renders saved delivery addresses as list rows. The title and subtext are composed from different
 * fields depending on address_type, which is matched case-insensitively against "address" and
 * "locker". Each row also shows a selection tick, cash-on-delivery availability and, for lockers
 * only, working hours. The source string decides whether the tick or the delete action is visible.
 * Taps go back to DeliveryAddressFragment: the row calls selectAddress, edit calls openAddAddress,
 * and delete calls confirmDeleteAddress with the id as a string.
 */
package com.belravel.b2c.ui.fragments.youthberry.deliveryaddress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R

/**
 * If source is null, the tick and delete visibility is left as inflated or as a recycled holder
 * last set it. "accountProfile" hides the tick and shows delete, and any other value does the
 * reverse.
 */
class AddressAdapter(private val context: Context, val addresses: List<AddressListingResponse.Address>, private var fragment: DeliveryAddressFragment, private val source: String?) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {

   override fun getItemCount(): Int = addresses.size

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
      val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
      return AddressViewHolder(itemView)
   }

   override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
      val data = addresses[position]

      // For an address_type that is neither "address" nor "locker", both strings stay empty, and
      // the edit and type views keep their previous visibility.
      var title = ""
      var subtext = ""

      // Parts are joined only when they are non-empty. For example, address_1 "A", an empty
      // address_2, landmark "L", zone title "Z" and mobile "M" give the subtext "A, L, Z\nM". The
      // title becomes first_name, a space, then last_name.
      if (data.address_type.equals("address",true)) {
         if (!data.address_1.isNullOrEmpty())
            subtext += data.address_1 + ", "

         if (!data.address_2.isNullOrEmpty())
            subtext += data.address_2 + ", "

         if (!data.landmark.isNullOrEmpty())
            subtext += data.landmark + ", "

         if (!data.zone.title.isNullOrEmpty())
            subtext += data.zone.title

         if (!data.mobile.isNullOrEmpty())
            subtext += "\n" + data.mobile

         if (!data.first_name.isNullOrEmpty())
            title += data.first_name + " "
         if (!data.last_name.isNullOrEmpty())
            title += data.last_name

         // Visibility is set on both branches because holders are recycled between ordinary and
         // locker rows.
         holder.editView.visibility = View.VISIBLE
         holder.typeView.visibility = View.VISIBLE

      } else if (data.address_type.equals("locker",true)) {

         holder.typeView.visibility = View.GONE
         if (!data.location.isNullOrEmpty())
            // The location is trimmed and the city is appended after a comma. For example,
            // location " X " and city "C" give "X, C".
            subtext += data.location!!.trim().toString()

         if (!data.city.isNullOrEmpty())
            subtext += ", " + data.city

         title = "Locker - " + data.name

         holder.editView.visibility = View.GONE
      }

      // These listeners read addresses[position] at tap time, using the position captured when the
      // row was bound.
      holder.deleteView.setOnClickListener {
         fragment.confirmDeleteAddress(addresses[position].id.toString())
      }

      holder.editView.setOnClickListener {
         fragment.openAddAddress(addresses[position])
      }

      holder.titleView.text = title
      holder.subtextView.text = subtext

      // The type text is always set, even for lockers, where its view is hidden.
      holder.typeView.text = CommonUtils.toTitleCase(data.type)

      val selected = data.isSelected
      // isSelected is nullable, and only the value 1 shows the tick; null or any other value shows
      // the unselected icon.
      if (selected != null && selected == 1) {
         holder.checkIcon.setImageResource(R.drawable.icon_tick)

      } else {
         holder.checkIcon.setImageResource(R.drawable.icon_tick_unselect)
      }

      // Only cod_status == 1 counts as cash on delivery available. Every other value shows the
      // online-payment icon and text.
      if (data.cod_status == 1) {
         holder.codIcon.setImageResource(R.drawable.ic_cod)
         holder.codStatusView.text = context.getString(R.string.cod_available_text)
      } else {
         holder.codIcon.setImageResource(R.drawable.ic_online_payment)
         holder.codStatusView.text = context.getString(R.string.cod_unavailable_text)
      }

      if (data.address_type.equals("locker",true)) {
         holder.workingHoursLayout.visibility = View.VISIBLE
         // The hours and days are shown on two lines. For example, operation_hours "H" and
         // working_days "D" give "H\n(D)".
         holder.workingTimeView.text = addresses[position].operation_hours + "\n(" + addresses[position].working_days + ")"
      } else {
         holder.workingHoursLayout.visibility = View.GONE
      }

      if (source != null) {
         when(source) {
            "accountProfile" -> {
               holder.checkIcon.visibility = View.GONE
               holder.deleteView.visibility = View.VISIBLE
            }
            else -> {
               holder.checkIcon.visibility = View.VISIBLE
               holder.deleteView.visibility = View.GONE
            }
         }
      }

      // A tap anywhere on the row selects the address, separately from the edit and delete
      // actions.
      holder.mainLayout.setOnClickListener {
         fragment.selectAddress(addresses[position])
      }

   }

   inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val mainLayout: RelativeLayout = itemView.findViewById<View>(R.id.rl_main) as RelativeLayout
      val titleView: TextView = itemView.findViewById<View>(R.id.txt_title) as TextView
      val subtextView: TextView = itemView.findViewById<View>(R.id.txt_subtext) as TextView
      val deleteView: TextView = itemView.findViewById<View>(R.id.txt_delete) as TextView
      val editView: TextView = itemView.findViewById<View>(R.id.txt_edit_address) as TextView
      val typeView: TextView = itemView.findViewById<View>(R.id.txt_address_type) as TextView
      val checkIcon: ImageView = itemView.findViewById<View>(R.id.img_check) as ImageView

      val codSectionLayout: RelativeLayout = itemView.findViewById<View>(R.id.rlCODSection) as RelativeLayout
      val codIcon: ImageView = itemView.findViewById<View>(R.id.imgCODIcon) as ImageView
      val codStatusView: TextView = itemView.findViewById<View>(R.id.txtCODStatus) as TextView
      val workingHoursLayout: RelativeLayout = itemView.findViewById<View>(R.id.rlWorkingHours) as RelativeLayout
      val workingTimeView: TextView = itemView.findViewById<View>(R.id.txtWorkingTime) as TextView
   }
}
