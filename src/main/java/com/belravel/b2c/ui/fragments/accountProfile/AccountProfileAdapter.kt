/*
 * Shows each ModelAccountProfile.Data item as an item_account_profile row, and picks the row's
 * extra widgets from its method string. The host passes wallet balances in through setSubtitles.
 * They are read only when a row is bound, so they must be set before the rows are drawn, or the
 * rows must be refreshed afterwards. The calendar switch reads and writes the
 * "enable_calendar_event" flag in FastSave. Tapping a row posts an AccountProfileHolder event on
 * NYBus rather than calling the host directly.
 */
package com.belravel.b2c.ui.fragments.accountProfile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.AccountProfileHolder
import com.belravel.b2c.data.network.models.other.other.ModelAccountProfile
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.appizona.yehiahd.fastsave.FastSave

/**
 * this is the adapter class for the recycler on the account view
 */
class AccountProfileAdapter(context: Context,private val viewList: List<ModelAccountProfile.Data>) : RecyclerView.Adapter<AccountProfileAdapter.ProfileViewHolder>() {
    /**
     * Raw balance text. It stays empty until setSubtitles runs and is formatted only at bind time.
     */
    private var nairaSubtitle: String = ""
    private var healthiesSubtitle: String = ""

    // Balances shown in the wallet section of the Naira and Healthies rows
    fun setSubtitles(naira: String,healthies: String){
        // The new values are stored without notifying the adapter, so rows already on screen keep
        // their old balance until they are rebound.
        nairaSubtitle=naira
        healthiesSubtitle=healthies
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no view lookups. The icon
     * is found as an AppCompatImageView but held as its ImageView supertype.
     */
    inner class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val icon: ImageView = itemView.findViewById<AppCompatImageView>(R.id.imgType)
        val title: TextView = itemView.findViewById(R.id.txt_profileorders)
        val profileRow: RelativeLayout = itemView.findViewById(R.id.rl_accountProfile)
        val walletSection: RelativeLayout = itemView.findViewById(R.id.rl_wallet_section)
        val walletIcon: ImageView = itemView.findViewById(R.id.img_wallet_type)
        val walletBalance: TextView = itemView.findViewById(R.id.txt_wallet_balance)
        val arrowIcon: ImageView = itemView.findViewById(R.id.img_arrow_next)
        val eventSwitch: SwitchCompat = itemView.findViewById(R.id.switchEvent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_account_profile, parent, false)
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        val item = viewList[position]
        holder.title.text = item.title
        // Finds the drawable at run time by the name in item.image. That name must match a
        // drawable resource in the app's package.
        val resourceId = holder.icon.context.resources.getIdentifier(
            item.image, "drawable", holder.icon.context.packageName
        )
        holder.icon.setImageResource(resourceId)

        // Reset visibility
        holder.walletSection.visibility = View.GONE
        holder.eventSwitch.visibility = View.GONE
        holder.arrowIcon.visibility = View.VISIBLE

        // Rows are recycled, so the reset above first puts each row back to the plain arrow
        // layout. A method that matches no case keeps that layout.
        when (item.method) {
            "openHealthies" -> {
                holder.walletSection.visibility = View.VISIBLE
                holder.walletIcon.setImageResource(R.drawable.ic_favorite)
                // The Healthies row shows the healthies balance through CommonUtils.formatNumber.
                // The Naira branch below does the same with its own icon and balance.
                holder.walletBalance.text = CommonUtils.formatNumber(healthiesSubtitle)
                holder.arrowIcon.visibility = View.VISIBLE
                holder.eventSwitch.visibility = View.GONE
            }
            "openNaira" -> {
                holder.walletSection.visibility = View.VISIBLE
                holder.walletIcon.setImageResource(R.drawable.ic_naira)
                holder.walletBalance.text = CommonUtils.formatNumber(nairaSubtitle)
                holder.arrowIcon.visibility = View.VISIBLE
                holder.eventSwitch.visibility = View.GONE
            }
            "storeCalendarEvent" -> {
                holder.walletSection.visibility = View.GONE
                holder.eventSwitch.visibility = View.VISIBLE
                holder.arrowIcon.visibility = View.GONE
                // A missing flag reads as true, so the switch starts on until the user turns it
                // off.
                val isChecked = FastSave.getInstance().getBoolean("enable_calendar_event",true)
                holder.eventSwitch.isChecked = isChecked
            }
        }

        // Every row gets this listener, but the switch is visible only on storeCalendarEvent rows,
        // so only those rows let the user change the saved flag.
        holder.eventSwitch.setOnCheckedChangeListener { _, isChecked ->
            FastSave.getInstance().saveBoolean("enable_calendar_event",isChecked)
            DebugLog.log("Checked $isChecked")
        }

        // The whole row is the click target. The event carries the bound item, so whoever
        // subscribes on NYBus gets the row's data, including its method.
        holder.profileRow.setOnClickListener {
            NYBus.get().post(AccountProfileHolder(item))
        }
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

}
