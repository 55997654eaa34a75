/*
 * Runs a debounced product search screen. Each keystroke reschedules searchRunnable on a handler
 * for 500 ms; when it fires it either shows the purchase history (empty field) or resets paging
 * and asks the presenter for page 0. Presenter callbacks (showSearchResults, showEmptyResults,
 * showProductList) fill the single searchResults list that the adapter displays, and the scroll
 * listener asks for further pages until paginate is cleared. History is requested once the
 * presenter is attached; any initial text from getInstance is put into the field after the history
 * arrives, which starts the same debounced search.
 */
package com.belravel.b2c.ui.fragments.globalsearch

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.fragment.BaseFragment
import com.mindorks.nybus.annotation.Subscribe
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.responses.GlobalSearchResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.ui.fragments.globalsearch.adapter.SearchResultAdapter
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.fragment_globalsearch.*

class GlobalSearchFragment : BaseFragment(), GlobalSearchView {

    lateinit var mLayoutManager: LinearLayoutManager
    // Built over searchResults itself, so every change to that list must be followed by
    // notifyDataSetChanged.
    lateinit var mAdapter: SearchResultAdapter
    private var productsPresenter: GlobalSearchPresenter<GlobalSearchView>? = null
    // Zero-based page index sent to the presenter; 0 makes results replace the list, higher values
    // append.
    var page: Int = 0
    // True while history is shown instead of query results; loadMore does nothing then.
    var isEmptyQuery: Boolean = false
    private lateinit var endlessRecyclerOnScrollListener: EndlessScrollListener
    // Mutated only in place (clear/addAll), never reassigned, because the adapter keeps this exact
    // instance.
    private var searchResults = ArrayList<GlobalSearchResponse.Data.ModelProductSearch>()
    // Last non-empty history response, restored whenever the field becomes empty again.
    private var previouslyBoughtMedicines = ArrayList<GlobalSearchResponse.Data.ModelProductSearch>()
    private var pageSize: Int = 20
    // Cleared once the pagination header's total is reached, and set again for every new query, so
    // scrolling past the end sends no requests.
    private var paginate = true
    // Initial query from the "search_text" argument, written into the field after history loads.
    private var searchText: String = ""

    companion object GlobalSearchFragmentFactory {
        fun getInstance(search: String = ""): GlobalSearchFragment {
            val fragment = GlobalSearchFragment()
            fragment.arguments = Bundle().apply { putString("search_text", search) }
            return fragment
        }
    }

    private fun fetchHistory() {
        // History is asked for as a search with the literal query "history", page "0", size "100"
        // and a last argument of 1, where normal searches pass 0.
        productsPresenter?.searchProducts(
            "history",
            "0",
            "100",
            1
        )
    }

    // Used only to debounce searchRunnable; it runs on the looper of the thread that constructs
    // the fragment.
    val handler = Handler()

    // Runs once the user has stopped typing for a moment
    private val searchRunnable = Runnable {
        // The delayed post can fire after the fragment is detached, when the synthetic views are
        // unavailable.
        if (!isAdded) return@Runnable
        // An empty field shows the history, or an empty list if there is none.
        if (et_search.length() == 0) {
            isEmptyQuery = true
            if (previouslyBoughtMedicines.size > 0) {
                ViewUtils.setVisible(
                    txt_previously_bought_medicines_title,
                    true
                )
                // Contents are copied into the adapter's list rather than swapping lists, so the
                // adapter stays in sync.
                searchResults.clear()
                searchResults.addAll(previouslyBoughtMedicines)
                mAdapter.setQuery("")
                mAdapter.notifyDataSetChanged()
                rlRequestMedicine.visibility = View.GONE
                layout_no_search.visibility = View.GONE
            } else {
                searchResults.clear()
                mAdapter.notifyDataSetChanged()
                ViewUtils.setVisible(
                    txt_previously_bought_medicines_title,
                    false
                )
            }
        } else {
            isEmptyQuery = false
            // A new non-empty query always starts at page 0 with paging re-enabled.
            page = 0
            paginate = true
            performSearch()
        }
    }

    private fun performSearch() {
        rlRequestMedicine.visibility = View.GONE
        layout_no_search.visibility = View.GONE
        try {
            // The query is lowercased and trimmed, e.g. "  Para " becomes "para"; whitespace-only
            // text takes the empty branch.
            et_search.text.toString().toLowerCase().trim().let { query ->
                if (query.isEmpty()) {
                    searchResults.clear()
                    mAdapter.notifyDataSetChanged()
                } else {
                    // When all pages are loaded, nothing is requested, so the current list stays
                    // as it is.
                    if (paginate) {
                        productsPresenter?.searchProducts(
                            query,
                            page.toString(),
                            pageSize.toString(),
                            0
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideKeyboard(view: View?) {
        view?.let {
            val imm =
                it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        progressbar?.visibility = View.GONE
    }

    override fun showEmptyResults() {
        // An empty page 0 means the query had no matches, so the no-result and request-medicine
        // views appear; an empty later page only hides the request view and keeps the loaded
        // items.
        if (page == 0) {
            searchResults.clear()
            layout_no_search.visibility = View.VISIBLE

            rlRequestMedicine.visibility = View.VISIBLE
            txt_request_medicine_message.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The typed text is HTML-encoded so characters like "<" are shown literally inside
                // the bold tag; API 24+ uses the flags overload.
                Html.fromHtml("Couldn't Find <b>" + TextUtils.htmlEncode(et_search.text.toString()) + "</b>", Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml("Couldn't Find <b>" + TextUtils.htmlEncode(et_search.text.toString()) + "</b>")
            }
        } else {
            rlRequestMedicine.visibility = View.GONE
        }
        ViewUtils.setVisible(
            txt_previously_bought_medicines_title,
            false
        )
        mAdapter.notifyDataSetChanged()
    }

    override fun showSearchResults(
        list: java.util.ArrayList<GlobalSearchResponse.Data.ModelProductSearch>,
        paginationHeader: PaginationHeader?
    ) {
        // Page 0 replaces the old results; later pages are appended.
        if (page == 0) {
            searchResults.clear()
        }
        // Items already present (by equals) are skipped, so overlapping pages add no duplicates.
        for (i in 0 until list.size) {
            if (!searchResults.contains(list[i])) {
                searchResults.add(list[i])
            }
        }
        // The adapter gets the raw field text, not the lowercased and trimmed query that was sent.
        val query = et_search.text.toString()
        mAdapter.setQuery(query)
        mAdapter.notifyDataSetChanged()
        if (searchResults.size > 0) {
            layout_no_search.visibility = View.GONE
            ViewUtils.setVisible(
                txt_previously_bought_medicines_title,
                false
            )
        }

        // E.g. totalCount 45 with pages of 20: after pages 0, 1 and 2 the list holds 45 items, so
        // paginate turns false and loadMore stops requesting.
        if (paginationHeader != null && paginationHeader.totalCount <= searchResults.size) {
            paginate = false
        }
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_globalsearch
    }

    override fun initViews() {
        if (arguments != null) {
            searchText = arguments?.getString("search_text").toString()
        }
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.layoutManager = mLayoutManager
        // The adapter receives the searchResults instance, which later callbacks mutate in place.
        mAdapter = SearchResultAdapter(activity as Context, searchResults)
        mRecyclerView.adapter = mAdapter
        endlessRecyclerOnScrollListener = object : EndlessScrollListener(mLayoutManager) {
            // pageNumber is ignored; the fragment's own page counter drives the request.
            override fun loadMore(pageNumber: Int) {
                if (!isEmptyQuery) {
                    page++
                    performSearch()
                }
            }
        }
        // The listener is attached only if history is not being shown at this moment; loadMore
        // also checks the flag because it changes later.
        if (!isEmptyQuery) {
            mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener)
        }
        et_search.requestFocus()
        toggleActivityKeyboard(true)
    }

    override fun onViewReady() {
        super.onViewReady()

        imgMenu.setOnClickListener {
            // Pops this screen first, then hides the keyboard using the clicked view's window
            // token.
            if (fragmentManager != null) {
                fragmentManager?.popBackStack()
                hideKeyboard(it)
            }
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Scroll state is reset on every keystroke so paging of the new query starts from
                // the top.
                endlessRecyclerOnScrollListener.resetState(0, true)
                // Debounce: the pending search is cancelled and rescheduled, so typing "abc"
                // within 500 ms of each key yields a single search for "abc".
                handler.removeCallbacks(searchRunnable)
                handler.postDelayed(
                    searchRunnable,
                    500
                )
            }
        })

        txt_no_result_action.setOnClickListener {
            // Clearing the text also fires onTextChanged, which later shows the history;
            // performSearch with the empty field clears the list immediately.
            et_search.text.clear()
            paginate = true
            performSearch()
        }

        txt_request_medicine.setOnClickListener {
            AlertDialog.Builder(activity as AppCompatActivity).create().apply {
                setTitle("Request Medicine")
                setMessage("Do you want to initiate a request for this product from us?")
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "YES",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // The unmodified field text is sent as the medicine request before the
                            // dialog closes.
                            productsPresenter?.searchMedicine(this@GlobalSearchFragment.et_search.text.toString())
                            dialog.dismiss()
                        }
                    })
                setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    "CANCEL",
                    DismissClickListener
                )
                show()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Until this runs productsPresenter is null, so every ?. call on it is skipped.
        productsPresenter = GlobalSearchPresenter<GlobalSearchView>().apply {
            attachView(this@GlobalSearchFragment)
        }
        // History is requested once per activity creation, right after the presenter is attached.
        fetchHistory()
    }

    override fun onDestroyView() {
        // Drops any pending search so it cannot run against a destroyed view.
        handler.removeCallbacks(searchRunnable)
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg ?: "")
        // Besides the base handling, the message is shown in an error dialog titled "Message".
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    // Click on an item of the search list
    @Subscribe
    fun onEvent(item: GlobalSearchResponse.Data.ModelProductSearch) {
        et_search.clearFocus()
        // view!! throws if the event arrives after the fragment's view is gone.
        hideKeyboard(view!!)

        // Search results are copied into the details screen's model: id, discount and yb_flag
        // become strings, naira_amount a float.
        val modelProduct = ModelProduct().apply {
            id = item.id.toString()
            name = item.name
            discount_percentage = item.discount_percentage.toString()
            discounted_price = item.discounted_price
            naira_amount = item.naira_amount.toFloat()
            image = item.image
            sub_title = item.sub_title
            unit = item.unit
            original_price = item.original_price
            manufacturer = item.manufacturer
            otc = item.otc
            stock = item.stock
            yb_flag = item.yb_flag.toString()
        }
        val detailsFragment = MedicineDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("modelProduct", modelProduct)
            }
        }
        // add rather than replace keeps this fragment beneath, so popping the back stack returns
        // to the results.
        fragmentManager?.beginTransaction()?.apply {
            add(R.id.rootLayout, detailsFragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun showProductList(products: java.util.ArrayList<GlobalSearchResponse.Data.ModelProductSearch>) {
        DebugLog.log("HISTORY - $products")
        // An empty history response keeps the previously stored history.
        if (products.size > 0) {
            previouslyBoughtMedicines.clear()
            previouslyBoughtMedicines = products
        }
        // History replaces the list only if the user has not typed anything yet.
        if (products.size > 0 && et_search.length() == 0) {
            isEmptyQuery = true
            ViewUtils.setVisible(
                txt_previously_bought_medicines_title,
                true
            )
            searchResults.clear()
            searchResults.addAll(products)
            mAdapter.setQuery("")
            mAdapter.notifyDataSetChanged()
            rlRequestMedicine.visibility = View.GONE
            layout_no_search.visibility = View.GONE
        } else {
            ViewUtils.setVisible(
                txt_previously_bought_medicines_title,
                false
            )
        }

        // searchText is never cleared, so every history response writes it into the field again;
        // setText triggers the debounced search.
        if (searchText.isNotEmpty()) {
            et_search.requestFocus()
            et_search.setText(searchText.trim())
        }
    }

    override fun showMedicineResult(message: String?) {
        // Emptying the field triggers the debounced runnable, which brings the history back before
        // the success dialog shows.
        et_search.setText("")
        showMessageDialog(
            secondDialogType,
            getString(R.string.success_title),
            message,
            null
        )
    }

}
