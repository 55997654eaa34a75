/*
 * Binds category listing entries into rows that show an image, a name, an optional description and
 * a count label, and passes taps back to the owning HealthCareCategoryFragment through
 * openCategory. The categories list is read by index on every bind and is never changed here, so
 * the row count and contents follow whatever list the caller passes in and later updates. Images
 * load through Glide with a placeholder drawable.
 */
package com.belravel.b2c.ui.fragments.healthcareCategory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse
import com.mecure.smartbuy.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class HealthCareCategoryAdapter(
    private val context: Context,
    val categories: List<CategoryListingResponse.Data.Category>,
    val fragment:HealthCareCategoryFragment
) : RecyclerView.Adapter<HealthCareCategoryAdapter.CategoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_healthcare_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.name.text = categories[position].category_name

        // The description collapses to GONE unless its text is non-empty and non-null, so a
        // recycled row never keeps an earlier description visible.
        if (categories[position].description !="" && categories[position].description !=null){
            holder.description.visibility =View.VISIBLE
            holder.description.text = categories[position].description
        }
        else{
            holder.description.visibility =View.GONE
        }
        // The label counts subcategories when has_subcategory is 1 and products otherwise, and
        // uses the plural only above 1. So 3 subcategories give "3 Categories", while 1 or 0 give
        // "1 Category" or "0 Category", and the products branch follows the same rule.
        if(categories[position].has_subcategory == 1){
            if(categories[position].sub_category_count>1) {
                holder.count.text =
                    categories[position].sub_category_count.toString() + " " + "Categories"
            }
            else  holder.count.text =
                categories[position].sub_category_count.toString() + " " + "Category"

        }
        else if (categories[position].product_count>1){
             holder.count.text =
                categories[position].product_count.toString() + " " + "Products"
        }
       else {
            holder.count.text =
                categories[position].product_count.toString() + " " + "Product"
        }

        // The image url may be null and is passed to Glide unchanged.
        val img_url: String? = categories[position].image
        val request = Glide.with(context).load(img_url)
        request.placeholder(R.drawable.placeholder_product)
        request.diskCacheStrategy(DiskCacheStrategy.RESULT)
        request.into(holder.image)
        // The click lambda captures the position at bind time and looks up the category when the
        // row is tapped.
        holder.itemView.setOnClickListener(){
            fragment.openCategory(categories[position])
        }
    }

    /**
     * Views are looked up once per holder and cast to their concrete types, so a layout missing
     * any of these ids makes the cast fail.
     */
    inner class CategoryViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<View>(R.id.img_healthCare) as ImageView
        val name = view.findViewById<View>(R.id.txt_categoryName) as TextView
        val description = view.findViewById<View>(R.id.txt_categoryDescription) as TextView
        val count = view.findViewById<View>(R.id.txt_healthCareProductsCount) as TextView
    }

}
