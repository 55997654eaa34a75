package com.belravel.b2c.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within [visibleThreshold] items of its
 * end. After a request no other one is made until the adapter holds more items than before
 * (the page has arrived). [resetState] starts over, e.g. after a refresh or a new search.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private val startingPageIndex = 0
    private var currentPage = startingPageIndex
    private var previousTotalItemCount = 0
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount

        // The list was emptied or shrank (a refresh): start counting pages again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                loading = true
            }
        }
        // The requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            loadMore(currentPage)
            loading = true
        }
    }

    /**
     * Starts over at [page]. With [isLoading] true no page is asked for until the list has been
     * refilled; the item count restarts from 0.
     */
    fun resetState(page: Int, isLoading: Boolean) {
        currentPage = page
        previousTotalItemCount = 0
        loading = isLoading
    }

    /** Called once per page the user scrolls to; [page] counts from 1 after the first page. */
    abstract fun loadMore(page: Int)
}
