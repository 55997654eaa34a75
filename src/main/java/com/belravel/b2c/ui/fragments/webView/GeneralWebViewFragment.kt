/*
 * Shows a web page in a WebView, taking its address from the fragment arguments under "URL" and
 * reloading it on pull-to-refresh. onCreate stores the address, initViews starts the refresh
 * spinner and loads the page, and onViewReady attaches the refresh listener, which loads the same
 * address again. A nested WebViewClient stops the spinner when a page finishes and routes
 * Instagram and non-web links. View lookups go through a small id-to-View cache that is emptied in
 * onDestroyView.
 */
package com.belravel.b2c.ui.fragments.webView

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.fragment.BaseFragment
import com.belravel.b2c.main.MainApplication
import com.belravel.b2c.utils.AppConstants
import com.mecure.smartbuy.R
import java.util.HashMap

class GeneralWebViewFragment : BaseFragment() {

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Must be assigned in onCreate before setupWebView reads it; reading a lateinit before
     * assignment throws.
     */
    private lateinit var url: String

    override fun getLayoutId() = R.layout.fragment_webview

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun initViews() {
        findCachedView(R.id.swipeRefresh).apply {
            (this as? SwipeRefreshLayout)?.isRefreshing = true
        }

        setupWebView(url)

    }

    override fun onViewReady() {
        super.onViewReady()

        findCachedView(R.id.swipeRefresh).apply {
            (this as? SwipeRefreshLayout)?.setOnRefreshListener {
                setupWebView(url)
            }
        }

    }

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        // Returns the cached view, or else looks the id up in the current view and caches a
        // non-null result; returns null when there is no view or no match, and such misses are not
        // cached, so a later call looks again.
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it } ?: return null
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(urlToLoad: String) {
        (findCachedView(R.id.webView) as WebView).webViewClient = UrlWebViewClient()
        val webSettings: WebSettings = (findCachedView(R.id.webView) as WebView).settings
        (findCachedView(R.id.webView) as WebView).clearCache(true)
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // When offline, a fixed no-internet page from AppConstants loads instead of the requested
        // address.
        if (MainApplication.getInstance().isNetworkConnected) {
            (findCachedView(R.id.webView) as WebView).loadUrl(urlToLoad)
        } else {
            (findCachedView(R.id.webView) as WebView).loadUrl(AppConstants.instance.getNoInternetUrl())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // If the arguments or the key are missing, toString on the null gives the text "null", so
        // url is always assigned here.
        url = bundle?.getString("URL").toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view hierarchy just destroyed, so keeping them would hand
        // stale views to the next one.
        clearViewCache()
    }

    private inner class UrlWebViewClient : WebViewClient() {
        /**
         * Runs after both the first load and each refresh, so the spinner stops in either case.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideLoading()
            findCachedView(R.id.swipeRefresh).apply {
                (this as? SwipeRefreshLayout)?.isRefreshing = false
            }
        }

        /**
         * Returns false in every branch, so the WebView still loads the request itself; the
         * branches only add side effects.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Here url is the request's URL, not the fragment's field.
            val url = request?.url?.toString() ?: return false
            val uri = Uri.parse(url)
            // Instagram links open in the Instagram app, falling back to the browser
            return if (uri.host?.endsWith("instagram.com") == true) {
                val uri = Uri.parse(url)
                val likeIng = Intent(Intent.ACTION_VIEW, uri)
                likeIng.setPackage("com.instagram.android")
                try {
                    // The intent is limited to the Instagram app package; if that app is missing,
                    // a generic view intent for the Instagram home page is started instead.
                    startActivity(likeIng)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com")
                        )
                    )
                }
                false
            } else if (!url.startsWith("http") && !url.startsWith("https")) {
                (findCachedView(R.id.webView) as WebView).stopLoading()
                (findCachedView(R.id.webView) as WebView).goBack()
                false
            } else false
        }
    }
}
