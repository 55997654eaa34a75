/*
 * Binds a list of strings into item_bullet_message rows, each showing its text beside a Lottie
 * tick animation. Each view holder looks up its views once, when it is created. Every bind sets
 * the text and starts the tick, so a row replays its animation whenever it is bound again while
 * scrolling.
 */
package app.dialogs.bullet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mecure.smartbuy.R

class BulletMessageAdapter(
    context: Context,
    private var messages: ArrayList<String>
) : RecyclerView.Adapter<BulletMessageAdapter.BulletViewHolder>() {

    inner class BulletViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val tickView: LottieAnimationView
        val messageView: TextView

        init {
            // The view with id rl_main is cast to RelativeLayout, so the row layout must use that
            // type for the id, or the cast fails.
            val rootView = view.findViewById<View>(R.id.rl_main) as RelativeLayout
            tickView = view.findViewById<View>(R.id.lottie_tick) as LottieAnimationView
            messageView = view.findViewById<View>(R.id.txt_bullet_message) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletViewHolder {
        return BulletViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bullet_message, parent, false)
        )
    }


    private fun bindMessage(holder: BulletViewHolder, position: Int) {
        val messageText = messages[position]
        holder.messageView.text = messageText
        holder.tickView.playAnimation()
    }


    override fun onBindViewHolder(holder: BulletViewHolder, position: Int) {
        bindMessage(holder, position)

    }

    /**
     * The list passed to the constructor is read directly, so its current size decides the row
     * count.
     */
    override fun getItemCount() = messages.size
}
