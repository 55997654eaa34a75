package app.ui.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.ZoneHolder
import com.mindorks.nybus.NYBus
import com.belravel.b2c.data.network.models.responses.ZoneListingResponse
import com.mecure.smartbuy.R

class ZoneAdapter(
    context: Context,
    private val zones: List<ZoneListingResponse.Data>
) : RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder>() {

    class ZoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: RelativeLayout = view.findViewById(R.id.rl_root)
        val nameText: TextView = view.findViewById(R.id.txt_zone_name)
    }

    // Posts the chosen zone as an event
    class ZoneItemClickListener(val data: ZoneListingResponse.Data) : View.OnClickListener {
        /**
         * Each listener keeps the zone it was built with. The selected zone reaches whoever
         * handles ZoneHolder events on NYBus, not a callback passed to this adapter.
         */
        override fun onClick(v: View?) {
            NYBus.get().post(ZoneHolder(data))
        }

    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val data = zones[position]
        holder.nameText.text = data.title
        // A new listener is set on every bind, so a recycled row posts the zone it now shows.
        holder.rootLayout.setOnClickListener(ZoneItemClickListener(data))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ZoneViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_zone, parent, false)
        return ZoneViewHolder(view)
    }

    override fun getItemCount(): Int {
        return zones.size
    }

}
