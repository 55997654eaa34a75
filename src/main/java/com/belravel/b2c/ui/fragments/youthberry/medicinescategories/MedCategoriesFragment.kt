/*
 * Shows an alphabetical list of medicine categories for one category id (and an optional
 * manufacturer id), loaded through MedicineCategoriesPresenter. initViews reads the arguments and
 * builds the adapter, onViewCreated attaches it to the indexed RecyclerView, and onActivityCreated
 * creates the presenter and starts the load. The presenter calls showCategories, which rebuilds
 * the full list with letter header rows. filterCategories then copies matching rows from that full
 * list into the list the adapter displays. Tapping a row opens either a nested
 * MedCategoriesFragment or a products list.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinescategories

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import app.cart.adapter.CategoryAdapter
import com.belravel.b2c.data.network.models.other.dashboard.YbCategoriesData
import com.belravel.b2c.data.network.models.responses.CategoryListingResponse
import com.belravel.b2c.ui.fragments.doctorAppointment.DoctorAppointmentFragment
import com.belravel.b2c.ui.fragments.globalsearch.GlobalSearchFragment
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.belravel.b2c.ui.fragments.youthberry.productslist.ProductsFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.view.setDoubleClickListener
import com.appizona.yehiahd.fastsave.FastSave
import com.mecure.smartbuy.R
import `in`.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
import java.util.Locale

class MedCategoriesFragment : BaseFragment(), MedicineCategoriesView {
    /**
     * Taken from the "category_id" argument, sent to the presenter, and passed on as
     * "maincategory" when a product list is opened.
     */
    private var categoryId = ""
    /**
     * Maps a view id to the view found for it; created on first use in getCachedView and emptied
     * in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Stays empty unless the arguments contain "manufacturer_id"; nested fragments opened from
     * openCategory never pass one.
     */
    private var manufacturerId = ""
    private var categoryName = ""

    private var presenter: MedicineCategoriesPresenter<MedicineCategoriesView>? = null
    private fun loadCategories() {
        presenter?.loadCategories(categoryId, manufacturerId)
    }
    /**
     * The adapter receives the same categories instance, so later changes to that list show up
     * after notifyDataSetChanged.
     */
    private fun setupAdapter() {
        layoutManager = LinearLayoutManager(activity!!)
        adapter = CategoryAdapter(activity as Context,categories,this)
    }
    /**
     * Rows currently displayed; the adapter holds this exact list, so it is only cleared and
     * refilled, never reassigned.
     */
    private var categories  = ArrayList<YbCategoriesData>()

    /**
     * Every row from the last load, headers included; filterCategories reads from it to rebuild
     * categories.
     */
    private var allCategories  = ArrayList<YbCategoriesData>()

    /**
     * Inserts a header row whenever the upper-cased first letter changes, so a list grouped by
     * initial such as Ayurveda, Antacids, Baby becomes header A, Ayurveda, Antacids, header B,
     * Baby. A letter that reappears later in the list gets a second header. A null entry or name
     * throws through !!, and an empty name throws from substring.
     */
    override fun showCategories(list: java.util.ArrayList<CategoryListingResponse.Data.Category?>) {
        categories.clear()
        allCategories.clear()

        // a header entry with the upper-cased first letter precedes each new initial
        var prefix = ""
        for (category in list) {
            var isSame = false
            // On the first item prefix is still empty, so the first category always gets a header.
            if(prefix.isNotEmpty()){
                val newPrefix = category!!.category_name!!.substring(0, 1).uppercase(Locale.getDefault())
                if(prefix == newPrefix){
                    isSame = true
                }
            }
            if(!isSame) {
                prefix = category!!.category_name!!.substring(0, 1).uppercase(Locale.getDefault())

                // A header has an empty id and a product count of 0, and it carries the letter in
                // its last field. It also keeps the name and has_subcategory of the first category
                // under that letter.
                val data = YbCategoriesData("", category!!.category_name, "", "",0,category.has_subcategory,prefix)
                categories.add(data)
                allCategories.add(data)
            }
            // Real rows use an empty last field, which separates them from headers.
            val data = YbCategoriesData(category!!.id, category.category_name, category.image, category.description,category.product_count,category.has_subcategory,"")
            categories.add(data)
            allCategories.add(data)
        }

        adapter.notifyDataSetChanged()
        // Empty input adds no header, so this size is zero only when the presenter returned
        // nothing.
        if(categories.size > 0){
            (getCachedView(R.id.noData) as ImageView).visibility = View.GONE
            (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).visibility = View.VISIBLE
        } else {
            (getCachedView(R.id.noData) as ImageView).visibility =
                View.VISIBLE
            (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).visibility =
                View.GONE
        }
    }

    override fun hideLoading() {
        super.hideLoading()

        (getCachedView(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE

    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
    override fun showLoading() {
        super.showLoading()
        (getCachedView(R.id.progressbar) as ProgressBar?)?.visibility = View.VISIBLE

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_medcategories
    }

    override fun initViews() {
        // When the argument is missing, toString() on the null result stores the text "null", not
        // an empty string.
        categoryId = arguments?.getString("category_id").toString()
        categoryName = arguments?.getString("category_name").toString()
        // arguments!! throws if the fragment was created without a bundle.
        if (arguments!!.containsKey("manufacturer_id")) {
            manufacturerId = arguments?.getString("manufacturer_id").toString()
        }

        (getCachedView(R.id.txtTitle) as TextView).text = (categoryName)

        setupAdapter()
    }

    /**
     * Wires the listeners. This runs before the presenter exists, so loading is triggered
     * separately in onActivityCreated.
     */
    override fun onViewReady() {
        super.onViewReady()

        (getCachedView(R.id.swipe) as SwipeRefreshLayout).isEnabled = false
        (getCachedView(R.id.swipe) as SwipeRefreshLayout).setOnRefreshListener {
            (getCachedView(R.id.swipe) as SwipeRefreshLayout?)?.isRefreshing = false
            // The listener clears the spinner and reloads, but it can only fire if the swipe
            // layout is enabled again, since it is disabled above.
            loadCategories()
        }

        (getCachedView(R.id.imgMenu) as ImageView).setOnClickListener { v ->
            hideKeyboard(v)
            // Closes this screen by popping the back stack entry added when it was opened.
            fragmentManager?.popBackStack()
        }

        (getCachedView(R.id.imgSearch) as ImageView).setOnClickListener {
            addFragment(
                GlobalSearchFragment(),
                "globalSearch"
            )
        }

        (getCachedView(R.id.et_search) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke, so the list follows the text as it is typed.
                filterCategories(s.toString())
            }

        })

        (getCachedView(R.id.cvPrescriptionUpload) as CardView?)?.setDoubleClickListener(View.OnClickListener {
            // Opens the prescription upload screen with type "medicine" in its arguments.
            val bundle = Bundle()
            bundle.putString("type", "medicine")
            val fragment: Fragment = PrescriptionUploadFragment()
            fragment.arguments = bundle
            addFragment(
                fragment,
                "uploadPrescription"
            )
        })

        (getCachedView(R.id.cvDoctorAppointment) as CardView).setOnClickListener {
            // The first tap opens the help web page and saves the flag. Because the flag stays
            // stored, later taps go straight to the doctor appointment screen.
            if (!FastSave.getInstance().getBoolean("need_medical_help_status", false)) {
                FastSave.getInstance().saveBoolean("need_medical_help_status", true)
                addFragment(
                    WebFragment.getInstance(
                        AppConstants.getNeedMedicalHelpUrl(),
                        getString(R.string.need_medical_help_title)
                    ), "webFragment"
                )
                toggleActivityKeyboard(false)
            } else {
                addFragment(DoctorAppointmentFragment.create(), "doctorAppointment")
            }
        }
    }

    /**
     * Returns null when the fragment has no view, and casts at call sites without a ? will then
     * throw. A lookup that finds nothing is stored as null, so it is retried on the next call.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Creates the presenter and starts loading here, after the view and adapter are set up, so
     * showCategories can update them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // instantiate presenter
        presenter = MedicineCategoriesPresenter<MedicineCategoriesView>().apply {
            attachView(this@MedCategoriesFragment)
        }

        // initialize Data
        loadCategories()

    }

    /**
     * Both are set by setupAdapter from initViews; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutManager : LinearLayoutManager
    lateinit var adapter: CategoryAdapter
    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the cache stops a recreated view hierarchy from receiving references to views
        // of the destroyed one.
        clearViewCache()
    }

    override fun onError(msg: String) {
        super.onError(msg)

        // Shows the message in a dialog after the base class has handled the error.
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).layoutManager = layoutManager
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).adapter = adapter
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexbarWidth(70F)
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexBarColor("#E4E4E4")
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexBarTextColor("#7A7A7A")
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexbarHighLateTextColor("#000000")
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexBarHighLateTextVisibility(true)
        (getCachedView(R.id.rvCategories) as IndexFastScrollRecyclerView).setIndexTextSize(14)
    }

    /**
     * Any view attached to the window provides a usable token for hiding the soft keyboard.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view.windowToken, 0
        )
    }

    fun openCategory(data: YbCategoriesData) {
        (getCachedView(R.id.imgSearch) as ImageView).also { hideKeyboard(it) }
        // A value of 1 opens another instance of this fragment for the subcategory; any other
        // value opens its products.
        if(data.has_subcategory==1){
            val arguments = Bundle()
            arguments.putString("category_id", data.id)
            arguments.putString("category_name", data.category_name)
            val fragment = MedCategoriesFragment()
            fragment.arguments = arguments
            val fm = fragmentManager
            if (fm != null) {
                val ft = fm.beginTransaction()
                // add keeps this fragment underneath, so going back returns to the same list and
                // filter.
                ft.add(R.id.rootLayout, fragment)
                ft.addToBackStack("medCategories")
                ft.commit()
            }
        }else{
            val fragment1: Fragment = ProductsFragment()
            val arguments1 = Bundle()
            arguments1.putBoolean("showFilterSortOption", false)
            // The parent id of this screen goes as "maincategory", and the tapped row's id goes as
            // "categoryid".
            arguments1.putString("maincategory", categoryId)
            arguments1.putString("categoryid", data.id)
            arguments1.putString("categoryname", data.category_name)
            fragment1.setArguments(arguments1)
            val fm = fragmentManager
            if (fm != null) {
                val ft = fm.beginTransaction()
                ft.add(R.id.rootLayout, fragment1)
                ft.addToBackStack("products")
                ft.commit()
            }

        }
    }

    fun filterCategories(text: String) {
        // Trims leading and trailing characters at or below space and lowercases the text for a
        // case-insensitive substring match.
        val searchText = text.trim { it <= ' ' }.lowercase(Locale.getDefault())

        categories.clear()
        // Empty text restores every row, headers included.
        if (searchText.isEmpty()) {
            for (category in allCategories) {
                categories.add(category)
            }
        } else {
            for (category in allCategories) {
                val name = category.category_name!!.lowercase(Locale.getDefault())
                // A header matches only through the name of the first category stored in it. For
                // example, "baby" keeps header B and Baby, while "ant" keeps Antacids without
                // header A, because that header holds "Ayurveda".
                if (name.contains(searchText)) {
                    categories.add(category)
                }
            }
        }

        adapter.notifyDataSetChanged()

    }
}
