/*
 * Shows one level of a category tree and drills down on tap: a category with subcategories opens
 * another instance of this screen, and any other category opens a product list. The arguments
 * carry category_id, category_name and optionally manufacturer_id. initViews reads them and wires
 * the RecyclerView to an adapter that shares this fragment's categories list. onActivityCreated
 * creates the presenter, attaches this view and requests categories. The presenter answers through
 * showCategories, showLoading, hideLoading and onError. Pull-to-refresh repeats the request, and
 * the search bar, its text field and its icon all open GlobalSearchFragment.
 */
package com.belravel.b2c.ui.fragments.healthcareCategory

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager

import com.belravel.b2c.data.network.models.responses.CategoryListingResponse
import com.belravel.b2c.ui.fragments.globalsearch.GlobalSearchFragment
import com.belravel.b2c.ui.fragments.youthberry.productslist.ProductsFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import app.base.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_healthcare_categories.*

class HealthCareCategoryFragment : BaseFragment(), HealthcareCategoryView {

    lateinit var adapter: HealthCareCategoryAdapter
    private var presenter: HealthcareCategoryPresenter<HealthcareCategoryView>? = null
    private var categoryId: String = ""
    // Stays empty when the arguments lack manufacturer_id, and openCategory uses that empty value
    // to decide whether the product list offers filter and sort.
    private var manufacturerId:String =""
    lateinit var  layoutManager: LinearLayoutManager
    private var categoryName: String =""
    // This list backs the adapter directly, and showCategories changes its contents in place so
    // the adapter's reference stays valid.
    private val categories = ArrayList<CategoryListingResponse.Data.Category>()
    // Filled with the same data as categories each time showCategories runs.
    private val allCategories = ArrayList<CategoryListingResponse.Data.Category>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_healthcare_categories
    }

    private fun refreshCategories() {
        presenter?.loadCategories(categoryId,manufacturerId)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun showCategories(data: ArrayList<CategoryListingResponse.Data.Category>) {
        // Both lists are cleared before refilling, so a refresh replaces the rows rather than
        // appending to them. An empty response leaves the list empty and shows the no-data views.
        categories.clear()
        allCategories.clear()

        categories.addAll(data)
        allCategories.addAll(data)

        // The adapter is lateinit, so a response that arrives before initViews has set it throws.
        adapter.notifyDataSetChanged()
        if (categories.size>0) {
            noData.visibility = View.GONE
            txt_no_results.visibility = View.GONE
        } else {
            noData.visibility = View.VISIBLE
            txt_no_results.visibility = View.VISIBLE
        }
    }

    @SuppressLint("InflateParams")
    override fun initViews() {
        val imm = view!!.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view!!.getWindowToken(), 0)

        img_default_action.visibility = View.GONE
        // A missing category_id or category_name becomes the text "null", because toString is
        // applied to a nullable value.
        categoryId = arguments?.getString("category_id").toString()
        categoryName = arguments?.getString("category_name").toString()
        // The arguments must be set here, or the !! throws.
        if(arguments?.containsKey("manufacturer_id")!!) {
            manufacturerId = arguments?.getString("manufacturer_id").toString()
        }
        txt_default_title.text = categoryName

        layoutManager = LinearLayoutManager(activity)
        rv_item_healthCareProducts.layoutManager = layoutManager
        // activity!! requires the fragment to be attached. The adapter receives this fragment so
        // that row taps reach openCategory.
        adapter = HealthCareCategoryAdapter(activity!!, categories,this)
        rv_item_healthCareProducts.adapter = adapter

        val search = et_search.text.toString()
        hideKeyboard(et_search);
    }

    override fun onViewReady() {
        super.onViewReady()
        img_default_back.setOnClickListener {
            setActive(false)
            // When the fragment is detached, fragmentManager is null and nothing is popped.
            fragmentManager?.popBackStack()
        }

        swipe.setOnRefreshListener {
            // The swipe spinner is switched off at once, before the reload starts, so it never
            // waits for the response.
            swipe?.isRefreshing = false
            refreshCategories()}

        // All three search views open the same GlobalSearchFragment under the tag "globalSearch".
        imgSearch.setOnClickListener{
            val fragment = GlobalSearchFragment()
            addFragment(fragment,"globalSearch")
        }

        et_search.setOnClickListener {
            hideKeyboard(et_search)
            val fragment = GlobalSearchFragment()
            addFragment(fragment,"globalSearch")
        }

        rl_search_bar.setOnClickListener {
            hideKeyboard(rl_search_bar)
            val fragment = GlobalSearchFragment()
            addFragment(fragment,"globalSearch")
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created and attached before the first request, so loadCategories has a
        // view to report back to.
        presenter = HealthcareCategoryPresenter()
        presenter!!.attachView(this)
      refreshCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun onError(message: String) {
        // getString needs an attached context, so errors that arrive after the fragment is
        // detached are dropped.
        if (isAdded) {
            CommonUtils.showErrorDialog(
                context,
                getString(R.string.error_title),
                message
            )
        }
    }


    // Back tap: the button stops taking taps, so a second tap cannot pop another entry.
    private fun setActive(active: Boolean) {
        img_default_back.isEnabled = active
    }

    fun hideKeyboard(view: View) {
        val imm = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    public fun openCategory(category: CategoryListingResponse.Data.Category) {
        // imgSearch serves only as a view whose window token lets hideKeyboard close the keyboard.
        val  imm = imgSearch
        hideKeyboard(imm)
        // A new instance of this screen is added over rootLayout with the same manufacturer_id, so
        // the filter carries down the tree. Because add is used, this fragment stays underneath,
        // and the back stack entry brings it back.
        if ((category.has_subcategory == 1)) {
            val bundle = Bundle()
            bundle.putString("category_id", category.id)
            bundle.putString("category_name", category.category_name)
            bundle.putString("manufacturer_id",manufacturerId)
            val fragment: Fragment = HealthCareCategoryFragment()
            fragment.arguments = bundle
            val fm: FragmentManager? = fragmentManager
            if (fm != null) {
                val ft: FragmentTransaction? = fm.beginTransaction()
                ft?.add(R.id.rootLayout, fragment)
                ft?.addToBackStack(null)
                ft?.commit()
            }
        } else {
                val fragment: Fragment =
                    ProductsFragment()
                val bundle = Bundle()
                // Filter and sort are offered only when no manufacturer narrows the list:
                // manufacturerId "" gives true and "42" gives false. maincategory is this screen's
                // category, and categoryid is the tapped one.
                bundle.putBoolean("showFilterSortOption", manufacturerId=="")
                bundle.putString("maincategory",categoryId)
                bundle.putString("categoryid", category.id)
                bundle.putString("categoryname", category.category_name)
                bundle.putString("manufacturer_id",manufacturerId)
                fragment.arguments = bundle
                val fm: FragmentManager? = fragmentManager
                if (fm != null) {
                    val ft: FragmentTransaction? = fm.beginTransaction()
                    ft?.add(R.id.rootLayout, fragment)
                    // This entry is named "products", while the subcategory branch adds an unnamed
                    // one.
                    ft?.addToBackStack("products")
                    ft?.commit()
                }
            }
        }
    }
