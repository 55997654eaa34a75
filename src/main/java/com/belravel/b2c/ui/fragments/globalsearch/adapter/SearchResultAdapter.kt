/*
 * Shows global-search products as a list of titles, highlighting the current query inside each
 * name, and reports a tapped product to the rest of the app over the NYBus event bus.
 * onCreateViewHolder inflates a row, and ViewHolder finds its title view. onBindViewHolder then
 * chooses plain or highlighted text from the query field, which setQuery can replace between
 * binds. Taps go through ItemClickListener, which posts the row's product object itself, so
 * whichever subscriber handles that type decides what happens next.
 */
package com.belravel.b2c.ui.fragments.globalsearch.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mindorks.nybus.NYBus
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse
import com.belravel.b2c.utils.CustomTypefaceSpan
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.item_global_search.view.*

class SearchResultAdapter(private val context: Context,
                          private val products: List<GlobalSearchResponse.Data.ModelProductSearch>,
                          private var query: String = ""
) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val search = products[position]
        val productName = products[position].name

        // An empty query means no highlighting, and the title color is left as the layout or an
        // earlier bind set it.
        if (query.isNotEmpty()) {
            // highlightMatches takes a list of terms, but here the list only ever holds the one
            // query string.
            val highlight = listOf(query)
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.globalSearchTitleColor))

            // A null or empty name skips the span work and is shown directly.
            if (!productName.isNullOrEmpty()) {
               holder.titleView.setText(
                    highlightMatches(productName, highlight),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                holder.titleView.text = productName
            }
        } else {
            holder.titleView.text = productName
        }
        // A new listener is attached on every bind, so a recycled row posts the product now bound
        // to it rather than the one it showed before.
        holder.itemView.setOnClickListener(ItemClickListener(search))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_global_search, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return products.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView

        init {
            view.rl_main!!
            titleView = view.txt_medicine_name!!
        }
    }

    internal class ItemClickListener(
        private val search: GlobalSearchResponse.Data.ModelProductSearch
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            NYBus.get().post(search)
        }
    }

    // Marks each case-insensitive occurrence of the matches in bold black.
    private fun highlightMatches(
        content: String,
        matches: List<String>
    ) : Spannable {
        var spannable : Spannable = SpannableString(content)
        // A new Typeface is created from assets on every call, so each highlighted bind builds it
        // again.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/lato_heavy.ttf")

        for (match in matches) {
            // indexOf with ignoreCase true, starting at 0, returns the first occurrence. For
            // example, content "Paracetamol" and match "CETA" give index 4 and endIndex 8, so
            // characters 4 to 7 get the spans.
            val index = content.indexOf(match, 0, true)
            if (index != -1) {
                val endIndex = index + match.length

                // Bold style, the lato_heavy typeface and black color all cover the same index to
                // endIndex range.
                spannable.setSpan(StyleSpan(Typeface.BOLD), index, endIndex, 0)
                spannable.setSpan(CustomTypefaceSpan("", typeface), index, endIndex, 0)
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), index, endIndex, 0)

                DebugLog.log("$match index from $index to $endIndex")
            }
        }

        return spannable
    }

    // This only stores the new query. Rows already on screen keep their old highlighting until
    // they are bound again.
    fun setQuery(query: String) {
        this.query = query
    }
}
