/*
 * Shows a paged product list for a category or manufacturer, with bottom sheets for sorting and
 * filtering. A presenter fetches each page from a map of request parameters and calls back into
 * onProductsLoaded or onError. Scrolling to the end, pull-to-refresh, choosing a sort and applying
 * or resetting filters all change the shared offset, paginate, sortBy, sortOrder and filters state
 * and then call loadProducts. Filter selections live on the filter models themselves and are
 * changed by two NYBus event handlers.
 */
package com.belravel.b2c.ui.fragments.youthberry.productslist

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import app.cart.adapter.ProductFilterNameAdapter
import app.cart.adapter.ProductFilterValueAdapter
import app.cart.adapter.ProductListAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.other.other.ModelProductListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.globalsearch.GlobalSearchFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.utils.AnalyticsUtils
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import org.json.JSONArray

class ProductsFragment : BaseFragment(), ProductsListView {

    lateinit var mLayoutManager: LinearLayoutManager


    private var presenter: ProductsListPresenter<ProductsListView>? = null

    lateinit var mAdapter: ProductListAdapter
    lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener
    /**
     * Only decides whether the sort and filter bar appears when products exist. An empty result
     * hides the bar whatever this holds.
     */
    private var showFilterSortOption = false

    /**
     * The view can already be gone when a load ends, so the progress bar is looked up with a safe
     * call.
     */
    override fun hideLoading() {
        super.hideLoading()
        val pbLoading: ProgressBar? = view?.findViewById(R.id.progressbar)
        pbLoading?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        val pbLoading: ProgressBar? = view?.findViewById(R.id.progressbar)
        pbLoading?.visibility = View.VISIBLE

    }

    /**
     * Page counter rather than an item offset: each further page adds one, and it is sent as the
     * offset parameter next to limit. Zero means the first page, which clears the list and resets
     * the scroll listener.
     */
    var offset: Int = 0
    lateinit var adapterFilterNames: ProductFilterNameAdapter
    lateinit var adapterFilterValues: ProductFilterValueAdapter
    /**
     * Empty until the user picks a sort option, so the first request sends empty sort and order
     * values.
     */
    private var sortBy = ""
    private var sortOrder = ""
    private var limit = 20
    /**
     * Gate for loadProducts. It turns false once the server's total count has been reached, and
     * refresh, sort and filter changes set it back to true.
     */
    private var paginate = true

    /**
     * Index into filters of the filter group whose values are shown in the filter sheet.
     */
    private var selectedFilterIndex = 0


    /**
     * Built once in initViews. The filter dialog below is rebuilt on every loaded page, so it
     * stays null and its button does nothing until the first response arrives.
     */
    var sortDialog: BottomSheetDialog? = null
        private set
    var filterDialog: BottomSheetDialog? = null
        private set



    override fun getLayoutId(): Int {
        return R.layout.fragment_products_list
    }

    /**
     * Expects arguments to be set. A missing categoryid, categoryname or manufacturer_id falls
     * back to an empty string, and that string is sent to the server as it is.
     */
    override fun initViews() {
        if (arguments?.containsKey("showFilterSortOption")!!) {
            showFilterSortOption = arguments?.getBoolean("showFilterSortOption")!!
        }
        if (arguments?.containsKey("maincategory")!!) {
            val maincategory = arguments?.getString("maincategory").toString()
        }
        if (arguments?.containsKey("categoryid")!!) {
            categoryId = arguments?.getString("categoryid").toString()
        } else {
            categoryId = ""
        }
        if (arguments?.containsKey("categoryname")!!) {
            categoryName = arguments?.getString("categoryname").toString()
        } else {
            categoryName = ""
        }
        if (arguments?.containsKey("manufacturer_id")!!) {
            manufacturerId = arguments?.getString("manufacturer_id").toString()
        } else {
            manufacturerId = ""
        }
        val txtTitle: TextView = requireView().findViewById(R.id.txtTitle)
        txtTitle.text = categoryName

        // The banner shows for any title except the medicine category string. For example,
        // categoryname "Shampoo" shows "Variants of Shampoo" with the name in bold.
        if (!categoryName.equals(getString(R.string.medicine_category_title))) {
            val rlInfo: RelativeLayout = requireView().findViewById(R.id.rlInfo)
            ViewUtils.setVisible(rlInfo, true)
            // API 24 and later need the flag overload of fromHtml, and older versions only have
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val txtInfo: TextView = requireView().findViewById(R.id.txtInfo)
                txtInfo.text = Html.fromHtml("Variants of <b>$categoryName</b>", Html.FROM_HTML_MODE_LEGACY)
            } else {
                val txtInfo: TextView = requireView().findViewById(R.id.txtInfo)
                txtInfo.text = Html.fromHtml("Variants of <b>$categoryName</b>")
            }

        } else {
            val rlInfo: RelativeLayout = requireView().findViewById(R.id.rlInfo)
            ViewUtils.setVisible(rlInfo, false)
        }

        mLayoutManager = LinearLayoutManager(activity)
        val rvProductsList: RecyclerView = requireView().findViewById(R.id.mRecyclerView)

        rvProductsList.layoutManager = mLayoutManager
        mAdapter = ProductListAdapter(categoryId, activity as Context, this)
        rvProductsList.adapter = mAdapter



        // The page number passed in is ignored; the fragment keeps its own counter and raises it
        // by one before each request.
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(mLayoutManager) {
            override fun loadMore(page: Int) {
                offset++
                loadProducts()
            }
        }
        rvProductsList.addOnScrollListener(endlessRecyclerOnScrollListener)

        val swipe: SwipeRefreshLayout = requireView().findViewById(R.id.swipe)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // The swipe spinner is stopped at once because showLoading drives a separate progress
            // bar. The list restarts from page 0 with paging enabled again.
            override fun onRefresh() {
                val swipe: SwipeRefreshLayout? = view?.findViewById(R.id.swipe)
                swipe?.isRefreshing = false
                offset = 0
                paginate = true
                loadProducts()
            }
        })
        // The sort options are fixed, so the sheet is built here once and only shown on later
        // clicks.
        showSortSheet()
    }


    /**
     * Page 0 replaces the list and later pages are appended to it. The filters list is replaced by
     * the server's filters on every page, so selections are whatever the response carries.
     */
    override fun onProductsLoaded(model: ModelProductListResponse, pagination: PaginationHeader?) {
        if (offset == 0) {
            products.clear()
        }
        products.addAll(model!!.data!!.list!!)
        mAdapter.products = products
        mAdapter.notifyDataSetChanged()
        filters = model.data!!.filters!!
        // An empty result shows the no-data image and always hides the sort and filter bar.
        if (products.size > 0) {
            val imgNoData: ImageView = requireView().findViewById(R.id.noData)
            imgNoData.visibility = View.GONE
            if (showFilterSortOption) {
                val llSortFilterLayout: LinearLayout = requireView().findViewById(R.id.ll_sort_filter)
                llSortFilterLayout.visibility = View.VISIBLE
            }
        } else {
            val imgNoData: ImageView = requireView().findViewById(R.id.noData)
            imgNoData.visibility = View.VISIBLE
            val llSortFilterLayout: LinearLayout = requireView().findViewById(R.id.ll_sort_filter)
            llSortFilterLayout.visibility = View.GONE
        }
        // Stops paging once every item is loaded. For example, with totalCount 45 and a limit of
        // 20, the sizes after each page are 20, 40 and 45, and 45 <= 45 sets paginate to false.
        // With no pagination header, paging stays on.
        if ((pagination != null) && (pagination!!.totalCount <= products!!.size)) {
            paginate = false
        }
        // Rebuilds the filter sheet so it reflects the filters list that was just replaced.
        showFilterSheet()

    }

    override fun onViewReady() {
        super.onViewReady()

        val imgMenu = requireView().findViewById<ImageView>(R.id.imgMenu)
        imgMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Leaves this screen by popping the back stack, then closes any open keyboard.
                fragmentManager?.popBackStack()
                hideKeyboard(v)
            }
        })

        val imgSearch = requireView().findViewById<ImageView>(R.id.imgSearch)
        imgSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                addFragment(GlobalSearchFragment(), "globalSearch")
            }
        })

        val llSort = requireView().findViewById<LinearLayout>(R.id.llSort)
        llSort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sortDialog?.show()
            }
        })

        val llFilter = requireView().findViewById<LinearLayout>(R.id.llFilter)
        llFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                filterDialog?.show()


                // Log a custom event for product listing filter clicks
                val bundle = Bundle()
                AnalyticsUtils.firebaseLogEvent(context!!, "productslist_filter_opened", bundle)

            }
        })
    }

    /**
     * Creates the presenter and attaches this view before the first load. loadProducts runs with
     * offset 0 and so touches endlessRecyclerOnScrollListener, which initViews must already have
     * set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = ProductsListPresenter()
        presenter!!.attachView(this)

        loadProducts()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The dialog needs the fragment to be attached, since getString and the activity are only
     * usable while it is added.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), msg)
        }
    }

    private var categoryId = ""
    private var categoryName = ""
    private var manufacturerId = ""
    /**
     * Holds every page loaded so far. The adapter is given this same list after each response.
     */
    private var products = ArrayList<ModelProduct>()
    private var filters = ArrayList<ModelProductListResponse.Data.Filter>()


    /**
     * Toggles every filter value whose name matches the event, in all groups. A null or 0 value
     * becomes 1 and a 1 becomes 0, then the values list is redrawn for the selected group.
     */
    @Subscribe
    fun onEvent(event: ModelProductListResponse.Data.Filter.FilterValues) {
        for (i in filters.indices) {
            for (j in filters[i].filter_array!!.indices) {
                if (filters[i].filter_array!![j].name == event.name) {
                    filters[i].filter_array!![j].is_selected = if (filters[i].filter_array!![j].is_selected != null && filters[i].filter_array!![j].is_selected == 1) 0 else 1
                }
            }
        }
        adapterFilterValues.setFilter(filters, selectedFilterIndex)
    }

    /**
     * Matches the group name without regard to case: the matching group is marked selected and
     * every other group is cleared. With duplicate names, the last match becomes
     * selectedFilterIndex.
     */
    @Subscribe
    fun onEvent(event: ModelProductListResponse.Data.Filter) {
        for (i in filters.indices) {
            if (filters[i].filter_name!!.toLowerCase() == event.filter_name!!.toLowerCase()) {
                filters[i].is_selected = 1
                selectedFilterIndex = i
            } else {
                filters[i].is_selected = 0
            }
        }
        adapterFilterNames.filters = filters
        adapterFilterValues.setFilter(filters, selectedFilterIndex)
    }


    /**
     * Page 0 resets the endless scroll state so later scrolling counts pages from the start again.
     * No request is sent once paging is off or before a presenter exists.
     */
    fun loadProducts() {
        if (offset == 0) {
            endlessRecyclerOnScrollListener.resetState(0, true)
        }
        if (paginate && presenter != null) {
            val params = HashMap<String, String>()
            params["catid"] = categoryId
            params["offset"] = offset.toString()
            params["limit"] = limit.toString()
            params["sort"] = sortBy
            params["order"] = sortOrder

            params["manufacturer_id"] = manufacturerId


            // Each group with at least one selected value adds one parameter. For example, group
            // "Brand" with values A and C selected gives filter_brand = ["A","C"]. Groups with
            // nothing selected are left out.
            for (i in filters.indices) {
                val filterKey = "filter_" + filters[i].filter_name!!.toLowerCase()
                val jsonArray = JSONArray()
                for (j in filters[i].filter_array!!.indices) {
                    if (filters[i].filter_array?.get(j)?.is_selected != null && filters[i].filter_array?.get(j)?.is_selected == 1) {
                        jsonArray.put(filters[i].filter_array?.get(j)?.name)
                    }
                }
                if (jsonArray.length() > 0) {
                    val filterValue = jsonArray.toString()
                    params[filterKey] = filterValue
                }
            }

            presenter!!.fetchProducts(params)
        }
    }


    /**
     * Passes the product to the details screen as a Parcelable. The details screen is added on top
     * of this one in rootLayout and put on the back stack, so going back shows the list again.
     */
    fun openProductDetails(product: ModelProduct, refresh: Boolean) {
        val fragment = MedicineDetailsFragment()
        val bundle = Bundle()
        bundle.putParcelable("modelProduct", product)
        fragment.setArguments(bundle)

        val fragmentManager: FragmentManager? = fragmentManager
        if (fragmentManager != null) {
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            if (transaction != null) {
                transaction.add(R.id.rootLayout, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }

    /**
     * A new sort restarts from page 0 with paging on. For "value_for_money" the order is empty, so
     * the analytics option is logged as an empty string.
     */
    private fun sortProducts(sort: String, order: String) {
        sortDialog?.dismiss()
        offset = 0
        this.sortBy = sort
        this.sortOrder = order
        paginate = true
        loadProducts()

        // Log a custom event indicating that the user has applied a sort order in the product listing
        val bundle = Bundle()
        bundle.putString("option", order)
        AnalyticsUtils.firebaseLogEvent(context!!, "productslist_sort", bundle)
    }

    /**
     * Creates a new dialog and new adapters each time. The adapters are lateinit, so the NYBus
     * handlers and resetFilters need at least one loaded response before they run.
     */
    private fun showFilterSheet() {

        val filerView = layoutInflater.inflate(R.layout.bottom_sheet_product_filter, null)
        this.filterDialog = BottomSheetDialog(activity!!)
        filterDialog?.setContentView(filerView)

        filerView.findViewById<TextView>(R.id.txtResetFilters).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filterDialog?.dismiss()
                resetFilters(true)
            }
        })
        filerView.findViewById<TextView>(R.id.txtApplyFilters).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filterDialog?.dismiss()
                resetFilters(false)

                // Log a custom event indicating that the user has applied filters in the product listing
                AnalyticsUtils.firebaseLogEvent(context!!, "productslist_filter_applied")
            }
        })

        filerView.findViewById<RecyclerView>(R.id.rvFilterNames).layoutManager = LinearLayoutManager(activity)
        adapterFilterNames = ProductFilterNameAdapter(activity as Context)
        filerView.findViewById<RecyclerView>(R.id.rvFilterNames).adapter = adapterFilterNames
        filerView.findViewById<RecyclerView>(R.id.rvFilterNames).isNestedScrollingEnabled = true

        filerView.findViewById<RecyclerView>(R.id.rvFilterValues).layoutManager = LinearLayoutManager(activity)
        adapterFilterValues = ProductFilterValueAdapter(activity as Context)
        filerView.findViewById<RecyclerView>(R.id.rvFilterValues).adapter = adapterFilterValues
        filerView.findViewById<RecyclerView>(R.id.rvFilterValues).isNestedScrollingEnabled = true

        adapterFilterNames.filters = filters
        adapterFilterValues.setFilter(filters, selectedFilterIndex)
        // Posting the first group reaches the Filter event handler, which marks that group
        // selected in the sheet.
        if (filters.size > 0) {
            NYBus.get().post(filters[0])
        }

    }

    /**
     * Each option maps to a sort and order pair: price low or high, name low or high for A to Z
     * and Z to A, or value_for_money with no order.
     */
    private fun showSortSheet() {
        val sortView = layoutInflater.inflate(R.layout.bottom_sheet_product_sort, null)
        this.sortDialog = BottomSheetDialog(activity!!)
        sortDialog?.setContentView(sortView)
        sortView.findViewById<LinearLayout>(R.id.llSortValueForMoney).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortProducts("value_for_money", "")
            }
        })
        sortView.findViewById<TextView>(R.id.txtSortPriceLowToHigh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortProducts("price", "low")


            }
        })
        sortView.findViewById<TextView>(R.id.txtSortPriceHightToLow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortProducts("price", "high")
            }
        })
        sortView.findViewById<TextView>(R.id.txtSortAtoZ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortProducts("name", "low")
            }
        })
        sortView.findViewById<TextView>(R.id.txtSortZtoA).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sortProducts("name", "high")
            }
        })
    }

    /**
     * Reset clears every value selection and returns to the first group. Apply keeps the current
     * selections. Both reload from page 0 with paging on.
     */
    private fun resetFilters(reset: Boolean) {
        offset = 0
        if (reset) {
            for (i in filters.indices) {
                for (j in filters[i].filter_array!!.indices) {
                    filters[i].filter_array?.get(j)?.is_selected = 0
                }
            }
            adapterFilterNames.filters = filters
            selectedFilterIndex = 0
            adapterFilterValues.setFilter(filters, selectedFilterIndex)
        }
        paginate = true
        loadProducts()
    }

    /**
     * Does nothing for a null view. Otherwise it asks the input method manager to hide the
     * keyboard for that view's window.
     */
    private fun hideKeyboard(view: View?) {
        if (view != null) {
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
