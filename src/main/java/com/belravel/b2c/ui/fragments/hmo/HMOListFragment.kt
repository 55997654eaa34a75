/*
 * Lists entries fetched page by page from a presenter, lets the user filter them by name, and
 * sends the chosen one over the NYBus event bus before popping the back stack. Every page received
 * is appended to listTemp, which holds all accumulated data. The adapter shows list, which
 * filterList rebuilds from listTemp using the current search text. The fields page and paginate
 * control loading: reaching the end of the scroll advances page, a swipe refresh resets both, and
 * loadHmos calls the presenter only while paginate is true. onViewReady reads the lateinit
 * layoutManager, so initViews has to run first.
 */
package com.belravel.b2c.ui.fragments.hmo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mindorks.nybus.NYBus
import app.common.core.event.HmoListClosedEvent
import app.base.fragment.BaseFragment
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.data.network.models.responses.common.PaginationHeader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.EndlessScrollListener
import com.mecure.smartbuy.R
import java.util.Locale

class HMOListFragment : BaseFragment(), HmoView {
    /**
     * These are the filtered rows. It is the same instance the adapter holds, so it is only
     * cleared and refilled in place after initViews.
     */
    lateinit var list: ArrayList<GetHMOListResponse.HMOData>
    /**
     * Holds every entry from all loaded pages, unfiltered. filterList copies its matches into list
     * from here.
     */
    lateinit var listTemp: ArrayList<GetHMOListResponse.HMOData>
    lateinit var adapter: HMOListAdapter

    /**
     * Zero-based page index sent to the presenter. When it is zero, the next response replaces the
     * data instead of extending it.
     */
    private var page = 0
    private var pageSize = 50
    /**
     * Turns false once the server's total count is reached, which makes loadHmos do nothing until
     * a refresh resets it.
     */
    private var paginate = true
    lateinit var layoutManager: LinearLayoutManager
    private var presenter: HmoPresenter<HmoView>? = null

    // An empty query restores the full list, otherwise only names containing the query are kept
    private fun filterList(text: String) {
        // The query is trimmed and lowercased, so "  Ab " becomes "ab" and matches a name such as
        // "Cabin".
        val value = text.trim { it <= ' ' }.lowercase(Locale.getDefault())
        list.clear()
        if (value.isEmpty()) {
            for (i in 0 until listTemp.size) {
                list.add(listTemp[i])
            }
            adapter.notifyDataSetChanged()
        } else {
            for (i in 0 until listTemp.size) {
                val item = listTemp[i]
                if (item.hmo_name.orEmpty().lowercase(Locale.getDefault()).contains(value)) {
                    list.add(item)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun showHmoList(response: GetHMOListResponse, paginationHeader: PaginationHeader?) {
        // Dropping the old data on the first page keeps a refresh from duplicating entries. Later
        // pages only append.
        if (page == 0) {
            list.clear()
            listTemp.clear()
        }
        listTemp.addAll(response.data)
        // Applying the current search text again keeps the filter in effect for the newly appended
        // entries.
        filterList(view?.findViewById<EditText>(R.id.et_search)?.text?.toString().orEmpty())

        if (paginationHeader != null) {
            // For example, with a totalCount of 120 and pages of 50, 50 and 20 rows, loading stops
            // after the third page, when listTemp holds 120 entries.
            if (paginationHeader.totalCount <= listTemp.size) {
                paginate = false
            }
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar?>(R.id.progressbar)?.setVisibility(View.GONE)
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar?>(R.id.progressbar)?.setVisibility(View.VISIBLE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hmo_listing
    }

    override fun initViews() {
        list = ArrayList<GetHMOListResponse.HMOData>()
        listTemp = ArrayList<GetHMOListResponse.HMOData>()
        adapter = HMOListAdapter(list, this)

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewHMOs).layoutManager =
            layoutManager

        requireView().findViewById<RecyclerView>(R.id.recyclerviewHMOs).adapter = adapter


        presenter = HmoPresenter()
        presenter!!.attachView(this)

        loadHmos()
    }

    override fun onViewReady() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefresh)
                    ?.setRefreshing(
                        false
                    )
                // Resetting page and paginate before loading makes the next response clear both
                // lists and allows further pages again.
                page = 0
                paginate = true
                loadHmos()
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerviewHMOs)
            .addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                override fun loadMore(pagePosition: Int) {
                    // The page is advanced before the request, so the response is appended to
                    // listTemp.
                    page++
                    loadHmos()
                }
            })

        requireView().findViewById<ImageView?>(R.id.img_default_back)!!
            .setOnClickListener {
                fragmentManager?.popBackStack()
                // Leaving with the back icon posts only the closed event. onHmoSelected posts the
                // chosen item as well.
                NYBus.get().post(HmoListClosedEvent())
            }

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                filterList(charSequence.toString())
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(message: String) {
        // The isAdded check keeps requireActivity from throwing when the fragment is no longer
        // attached.
        if (isAdded) {
            CommonUtils.showErrorDialog(requireActivity(), "Message", message)
        }
    }

    fun loadHmos() {
        if (paginate) {
            // The presenter takes the size and page as strings. For example, the third page
            // requests "50" rows of page "2".
            presenter?.loadHmoList("" + pageSize, "" + page)
        }
    }

    fun onHmoSelected(item: GetHMOListResponse.HMOData?) {
        // The selected item is posted before the closed event, and then the fragment leaves the
        // back stack.
        NYBus.get().post(item)
        NYBus.get().post(HmoListClosedEvent())
        fragmentManager?.popBackStack()
    }
}
