/*
 * Lists payment methods, each showing its name, icon, a text that depends on availability, and a
 * selected or unselected background. Taps go to the fragment's selectPaymentMethod. The adapter
 * never changes isSelected, so the checked look only moves when the data changes and rows are
 * bound again.
 */
package app.cart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.other.ModelPaymentMethod
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class PaymentMethodAdapter(
    private val context: Context,
    private val methods: ArrayList<ModelPaymentMethod>,
    private val fragment: PaymentMethodsFragment
) : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    // Data
    override fun getItemCount(): Int = methods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_method, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        bindPaymentMethod(holder, position)
    }

    private fun bindPaymentMethod(holder: PaymentMethodViewHolder, position: Int) {
        holder.nameView.text =
            methods[position].display_name.capitalize()
        // An available method (available == 1) shows its description; any other value shows its
        // comment instead.
        val description = if(methods[position].available == 1) methods[position].description else methods[position].comment
        holder.descView.text = description

        Glide.with(context)
            .load(methods[position].image_url)
            .asBitmap()
            .apply { placeholder(R.drawable.placeholder_product) }
            .into(holder.iconView)

        // Only isSelected == 1 counts as selected; any other value draws the unselected
        // background.
        holder.checkView.setBackgroundResource(
            if (methods[position].isSelected == 1) {
                R.drawable.bg_payment_selected
            } else {
                R.drawable.bg_payment_unselected
            }
        )

        // methods[position] is read when the tap happens, using the position captured at bind
        // time.
        holder.root.setOnClickListener { fragment.selectPaymentMethod(methods[position]) }

    }


    /**
     * As an inner class, each holder keeps a reference to its adapter. The views are looked up
     * once here and reused on every bind.
     */
    inner class PaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: LinearLayout = itemView.findViewById(R.id.rl_main)
        val nameView: TextView = itemView.findViewById(R.id.txtName)
        val descView: TextView = itemView.findViewById(R.id.txtDesc)
        val checkView: View = itemView.findViewById(R.id.img_check)
        val iconView: ImageView = itemView.findViewById(R.id.icon_payment)
    }
}
