/*
 * Binds each MyFamily entry to a row. The row shows a Glide-loaded photo, a title-cased name, the
 * relation in brackets and a nested list of HMO rows. The listener's type decides the icons: a
 * MyFamilyFragment listener gets edit and delete icons, and any other listener gets a next arrow.
 * setReadOnly then overrides the icons on rows bound after the call. Taps on the icons and the row
 * go to the listener's onMemberEdit, onMemberSelect and onMemberDelete. The list is read by
 * reference, so the owner can refill it and call notifyDataSetChanged.
 */
package com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide

class FamilyListAdapter(private val context: Context, private var myFamilyData: ArrayList<MyFamily>, private val listener: MyFamilyListener) : RecyclerView.Adapter<FamilyListAdapter.FamilyViewHolder>() {


    /**
     * This inflater is used only for the nested HMO rows. The holder layout itself is inflated
     * from the parent's context.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FamilyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_family, parent, false))

    override fun getItemCount() = myFamilyData.size

    /**
     * The flag is read in onBindViewHolder, so it affects only rows bound after it is set. The
     * fragment sets it before attaching the adapter.
     */
    private var readOnly = false

    fun setReadOnly(item: Boolean) {
        readOnly = item
    }


    override fun onBindViewHolder(holder: FamilyViewHolder, position: Int) {

        // into() starts the load and must come last. The placeholder shows until the photo
        // arrives.
        val request = Glide.with(context).load(myFamilyData[position].photo)
        request.placeholder(R.drawable.icon_img_pladeholder)
        request.dontAnimate()
        request.into(holder.profileImage)
        // The length test below uses this raw string, before the final title-casing. A null
        // relation produces the text "(null)".
        var name = (myFamilyData[position].first_name + " " + CommonUtils.toTitleCase(myFamilyData[position].last_name))
        var relation = "(" + myFamilyData[position].relation?.capitalize() + ")"

        holder.nameView.text = CommonUtils.toTitleCase(name)
        holder.relationView.text = relation

        // Both orientations are set explicitly because holders are recycled. A name of 26
        // characters stacks name and relation vertically, while a 25-character name keeps them on
        // one line.
        if (name.length > 25)
            holder.detailSection.orientation = LinearLayout.VERTICAL
        else
            holder.detailSection.orientation = LinearLayout.HORIZONTAL

        if (listener is MyFamilyFragment) {
            holder.nextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            holder.nextIcon.setImageResource(R.drawable.ic_edit)
            holder.deleteIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            // Members whose relation is "self" get no delete icon, so only other members can be
            // deleted from this list.
            if (myFamilyData[position].relation != "self") {
                holder.deleteIcon.visibility = View.VISIBLE
            } else {
                holder.deleteIcon.visibility = View.GONE
            }
        } else {
            holder.nextIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPencil), PorterDuff.Mode.SRC_IN)
            holder.nextIcon.setImageResource(R.drawable.ic_next_arrow)
            holder.deleteIcon.visibility = View.GONE
        }
        // Listeners are replaced on every bind, so a recycled holder reports the member at its
        // current position.
        holder.nextIcon.setOnClickListener {
            listener.onMemberEdit(myFamilyData[position])
        }
        holder.itemView.setOnClickListener {
            listener.onMemberSelect(myFamilyData[position])
        }
        holder.deleteIcon.setOnClickListener {
            listener.onMemberDelete(myFamilyData[position])
        }
        // This runs after the branch above, so read-only mode swaps in the arrow and hides delete.
        // The colour filter set above stays.
        if (readOnly) {
            holder.nextIcon.setImageResource(R.drawable.ic_next_arrow)
            holder.deleteIcon.visibility = View.GONE
        }
        // A recycled holder still holds the previous member's HMO rows. Without this clearing, the
        // rows would pile up.
        holder.hmoContainer.removeAllViews()

        // Throws if hmo is null. An empty list adds no rows. The label counts from one, so index 0
        // shows "HMO 1:".
        for ((index,hmo) in myFamilyData[position].hmo!!.withIndex()) {
            val hmoBinding =
                inflater.inflate(R.layout.item_hmo_myfamily, null)

            val txtHmoNameLable = hmoBinding.findViewById<View>(R.id.txtHmoNameLable) as TextView
            val txtHmoName = hmoBinding.findViewById<View>(R.id.txtHmoName) as TextView
            val txtHmoPolicy = hmoBinding.findViewById<View>(R.id.txtHmoPolicy) as TextView
            val txtHmoStatus = hmoBinding.findViewById<View>(R.id.txtHmoStatus) as TextView

            txtHmoNameLable.text = "HMO "+(index+1)+":"

            txtHmoName.text = hmo.hmo_name
            txtHmoPolicy.text = hmo.policy_no

            txtHmoStatus.text = hmo.status
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as an empty code.
            txtHmoStatus.setTextColor(
                Color.parseColor(
                    hmo.status_color_code
                )
            )

            // Long HMO names and policy numbers are cut to one line and end with an ellipsis.
            txtHmoName.maxLines =1
            txtHmoName.ellipsize = TextUtils.TruncateAt.END
            txtHmoPolicy.maxLines =1
            txtHmoPolicy.ellipsize = TextUtils.TruncateAt.END

            holder.hmoContainer.addView(hmoBinding)
        }
        holder.hmoContainer.invalidate()
    }

    inner class FamilyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val profileImage: CircleImageView = view.findViewById<View>(R.id.profile_image) as CircleImageView
        val detailSection: LinearLayout = view.findViewById<View>(R.id.ll_detail_section) as LinearLayout
        val relationView: TextView = view.findViewById<View>(R.id.txtRelation) as TextView
        val nameView: TextView = view.findViewById<View>(R.id.txtName) as TextView
        val nextIcon: ImageView = view.findViewById<View>(R.id.img_next) as ImageView
        val deleteIcon: ImageView = view.findViewById<View>(R.id.img_delete) as ImageView
        val hmoContainer: LinearLayout = view.findViewById<View>(R.id.llHMOs) as LinearLayout
    }
}
