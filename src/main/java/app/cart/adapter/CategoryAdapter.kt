/*
 * Shows one list that mixes category rows and letter section headers, and lets a fast-scroll
 * indexer jump between letters. Each entry's initChar decides its role: empty means a category
 * row, anything else means a header. getItemViewType, onCreateViewHolder and onBindViewHolder all
 * read initChar, so each row gets the holder type its binder casts to. getSections rebuilds the
 * letter table that getPositionForSection reads, so it has to run before any position lookup.
 * Tapping a category row hands its entry to the fragment's openCategory.
 */
package app.cart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belravel.b2c.data.network.models.other.dashboard.YbCategoriesData
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide

class CategoryAdapter(
    private val context: Context,
    private val items: ArrayList<YbCategoriesData>,
    private val fragment: MedCategoriesFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    companion object {
        /**
         * View type for header rows. Category rows use 1, which onCreateViewHolder reaches through
         * its else branch.
         */
        private const val SECTION_VIEW = 2
    }

    /**
     * Holds the index in items of the first entry for each letter, in the same order as the array
     * getSections returns. It is null until getSections first runs.
     */
    private var sectionPositions: ArrayList<Int>? = null

    // Section Index
    override fun getSections(): Array<String> {
        val sections = ArrayList<String>(26)
        sectionPositions = ArrayList(26)

        // Letters come out in list order, not sorted. For names apple, avocado, banana the result
        // is A and B, with positions 0 and 2. A letter seen again later keeps its first index.
        items.forEachIndexed { index, category ->
            val section = category.category_name!![0].toString().toUpperCase()
            if (section !in sections) {
                sections.add(section)
                sectionPositions!!.add(index)
            }
        }

        return sections.toTypedArray()
    }

    /**
     * Every position reports section 0, whatever letter it falls under.
     */
    override fun getSectionForPosition(p0: Int): Int = 0

    /**
     * Throws if sectionIndex is outside the list built by the last getSections call.
     */
    override fun getPositionForSection(sectionIndex: Int): Int = sectionPositions!![sectionIndex]

    // Data
    override fun getItemViewType(position: Int): Int {
        val category = items[position]
        if (category.initChar!!.isEmpty())
            return 1
        return SECTION_VIEW
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            SECTION_VIEW -> {
                CategorySectionViewHolder(inflater.inflate(
                    R.layout.item_category_section,
                    parent,
                    false
                ))
            }
            else -> {
                CategoryItemViewHolder(inflater.inflate(R.layout.item_otc_category, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val category = items[position]
        if (category.initChar!!.isEmpty()) {
            bindCategoryItem(holder as CategoryItemViewHolder, position)
        } else {
            bindSectionHeader(holder as CategorySectionViewHolder, position)
        }
    }

    private fun bindCategoryItem(holder: CategoryItemViewHolder, position: Int) {
        val category = items[position]
        // The count appears twice: here in brackets after the name, and again below in countView.
        holder.nameView.text =
            category.category_name!!.capitalize() + " (" + category.product_count + ")"

        // With no image URL the placeholder drawable itself is loaded, so the row still shows an
        // image.
        val glideRequest = if (category.image.isNullOrEmpty()) Glide.with(context)
            .load(R.drawable.placeholder_product) else Glide.with(context)
            .load(category.image)

        glideRequest
            .asBitmap()
            .apply { placeholder(R.drawable.placeholder_product) }
            .into(holder.iconView)
        // The label is singular for 0 and 1 and plural otherwise: 0 gives "0 Product", 1 gives "1
        // Product", 5 gives "5 Products".
        holder.countView.text =
            category.product_count.toString() + if (category.product_count != 1 && category.product_count != 0) " Products" else " Product"
        holder.descView.text = category.description

        // The listener keeps the position from bind time and looks the entry up again when tapped.
        holder.root.setOnClickListener {
            fragment.openCategory(items[position])
        }
    }

    private fun bindSectionHeader(holder: CategorySectionViewHolder, position: Int) {
        val category = items[position]
        holder.letterView.text = category.initChar!!.toUpperCase()
    }

    class CategoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = itemView.findViewById(R.id.rl_main)
        val nameView: TextView = itemView.findViewById(R.id.txt_name)
        val descView: TextView = itemView.findViewById(R.id.txt_desc)
        val countView: TextView = itemView.findViewById(R.id.txt_products_count)
        val iconView: ImageView = itemView.findViewById(R.id.img_icon)
    }

    class CategorySectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val root: RelativeLayout = itemView.findViewById(R.id.rl_main)
        val letterView: TextView = itemView.findViewById(R.id.txt_name)
    }
}
