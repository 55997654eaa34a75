/*
 * Binds a list of notification records into RecyclerView rows, one row per element of items, and
 * reports row taps to the optional listener. onCreateViewHolder inflates the row layout, and the
 * view holder looks up its child views once. onBindViewHolder then fills them on every bind with a
 * heading, the body text, an icon chosen by type, read or unread colours and fonts, a reformatted
 * timestamp and an optional picture loaded with Glide. The items list is read by index on each
 * bind, so changes to it appear only after the adapter is notified.
 */
package com.belravel.b2c.ui.fragments.notifications

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.NotificationListingModel
import com.belravel.b2c.utils.AppConstants
import com.bumptech.glide.Glide
import com.mecure.smartbuy.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class NotificationsAdapter(private val context: Context,
                           internal val listener: NotificationItemListener?,
                           internal val items: ArrayList<NotificationListingModel.Data.Notification>)
    : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {


        holder.itemView.setOnClickListener {
            // Nothing happens on tap when listener is null. The record passed is the one at the
            // position captured when this row was bound.
            listener?.onNotificationClicked(items[position])
        }

        // An empty title falls back to the type, so a record with title "" and type "order" shows
        // "Order". capitalize upper-cases only the first character.
        holder.typeView.text=if(items[position].title=="")
        {
            items[position].type.capitalize()
        }else{
            items[position].title.capitalize()
        }
        holder.contentView.text = items[position].content
        holder.dateView.text = items[position].added_on

        // Every branch sets an image, so a recycled row never keeps the icon of the record it
        // showed before. Types that match none of the constants get the generic notification icon.
        if (items[position].type == AppConstants.orderType)
            holder.iconView.setImageResource(R.drawable.ic_icon_shopping_bag)
        else if (items[position].type == AppConstants.healthiesCurrency)
            holder.iconView.setImageResource(R.drawable.ic_icon_healthies)
        else if (items[position].type == AppConstants.appointmentType || items[position].type== AppConstants.eclinicAppointmentType)
            holder.iconView.setImageResource(R.drawable.ic_icon_appointment)
        else if (items[position].type == AppConstants.productType)
            holder.iconView.setImageResource(R.drawable.ic_icon_product)
        else if (items[position].type == AppConstants.nairaCurrency)
            holder.iconView.setImageResource(R.drawable.ic_icon_niara)
        else if (items[position].type == AppConstants.prescriptionType)
            holder.iconView.setImageResource(R.drawable.ic_icon_prescription_notification)
        else if (items[position].type == AppConstants.sampleCollectionType)
            holder.iconView.setImageResource(R.drawable.ic_icon_blood_collection)
        else if (items[position].type == AppConstants.reportType)
            holder.iconView.setImageResource(R.drawable.ic_icon_report)
        else
            holder.iconView.setImageResource(R.drawable.ic_icon_notification)

        // Only the exact string "1" counts as read. Any other value, including null, gets the
        // unread styling: a bold heading, the unread background and the unread date colour.
        if (items[position].is_read == "1") {
            // The typefaces are loaded again from the app assets on each bind. The date uses the
            // medium font in both branches, and only its colour differs.
            var typeface = Typeface.createFromAsset(context.assets, "fonts/lato_regular.ttf")
            holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.notificationtype))
            holder.typeView.setTypeface(typeface, Typeface.NORMAL)
            typeface = Typeface.createFromAsset(context.assets, "fonts/lato_medium.ttf")
            holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.notificationreaddate))
            holder.dateView.setTypeface(typeface)
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.notificationcontent))
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.notificationisread))
        } else {
            var typeface = Typeface.createFromAsset(context.assets, "fonts/lato_bold.ttf")
            holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.notificationtype))
            holder.typeView.setTypeface(typeface, Typeface.BOLD)
            typeface = Typeface.createFromAsset(context.assets, "fonts/lato_medium.ttf")
            holder.dateView.setTextColor(ContextCompat.getColor(context, R.color.notificationunreaddate))
            holder.dateView.setTypeface(typeface)
            holder.contentView.setTextColor(ContextCompat.getColor(context, R.color.notificationcontent))
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.notificationisunread))
        }

        // Convert the UTC timestamp into the display format
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        // The input must carry milliseconds and a literal Z, for example a value ending in
        // T15:07:09.000Z. On a device set to UTC, that value shows its time as 03:07 PM.
        val sdfOutput = SimpleDateFormat("MMM dd, hh:mm a", Locale.ENGLISH)
        // Only the parser is put in UTC, so the trailing Z is honoured. The parsed instant is then
        // formatted in the device's own time zone, because sdfOutput keeps the default zone.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val outputDate = sdfOutput.format(sdf.parse(items[position].added_on))

        // This replaces the raw added_on string set earlier with the formatted text.
        holder.dateView.text = outputDate

        // Both a null URL and an empty URL take the branch that hides the picture view.
        val requestBuilder = if (items[position].image_url!=null && items[position].image_url!="")
        {
            holder.picView.visibility = View.VISIBLE
            Glide.with(context).load(items[position].image_url)
        }
        else
        {
            holder.picView.visibility = View.GONE
            // The placeholder is still loaded into the hidden view, so Glide replaces any earlier
            // image request made for this recycled row.
            Glide.with(context).load(R.drawable.placeholder_product)
        }

        requestBuilder
            .asBitmap()
            .into(holder.picView)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so that the row's layout parameters are resolved against it.
        return NotificationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false))
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Child views are resolved once, when the holder is created, and reused on every later bind.
     * The casts throw if the row layout lacks one of these ids or uses a different view class.
     */
    inner class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal val picView = itemView.findViewById(R.id.imgPic) as ImageView
        internal val contentView = itemView.findViewById(R.id.txtContent) as TextView
        internal val dateView = itemView.findViewById(R.id.txtDate) as TextView
        internal val typeView = itemView.findViewById(R.id.txtType) as TextView
        internal val iconView = itemView.findViewById(R.id.img_notification_icon) as ImageView
        internal val layout = itemView.findViewById(R.id.rl_notifications) as RelativeLayout
    }
}
