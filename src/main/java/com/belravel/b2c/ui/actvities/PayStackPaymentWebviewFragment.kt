/*
 * Shows a Paystack payment page in a WebView, loading the URL passed to newInstance with headers
 * built from the saved token and the device id. An inner WebViewClient watches navigation. When
 * the page reaches a result URL, it posts a TwoStringHolder of status and message on NYBus and
 * pops this fragment off the back stack. The close image posts the same cancelled event. When
 * there is no network, a no-internet page is loaded instead.
 */
package com.belravel.b2c.ui.actvities

import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import app.base.fragment.BaseFragment
import app.event.TwoStringHolder
import com.belravel.b2c.main.MainApplication
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus

class PayStackPaymentWebviewFragment: BaseFragment() {

    private var authorizationUrl: String = ""
    private var token: String = ""
    private var deviceId: String = ""

    companion object Factory {

        /**
         * initViews reads this argument with !!, so the fragment must be built here or it throws
         * on start.
         */
        fun newInstance(authorization_url: String): PayStackPaymentWebviewFragment {
            val fragment = PayStackPaymentWebviewFragment()
            val args = Bundle()
            args.putString("authorization_url", authorization_url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_stack_payment_webview
    }

    override fun initViews() {

        authorizationUrl = arguments!!.getString("authorization_url")!!
        // With no saved token the header is still sent, as an empty string.
        token = FastSave.getInstance().getString("token", "")
        deviceId = MainApplication.getInstance().androidId
        // These headers go only with the first load; later pages opened through view.loadUrl(url)
        // in the client carry none.
        val headerMap = HashMap<String, String>()

        headerMap["token"] = token
        headerMap["os"] = "android"
        headerMap["duid"] = deviceId
        headerMap["platform"] = "b2c"
        headerMap["accept-version"] = "2"
        headerMap["app_version"] = "1.0"
        headerMap["app_version_code"] = "1"

        loadPaymentUrl(authorizationUrl, headerMap)

        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener() {

            // This uses the same status and message as the cancel URLs, so listeners treat both
            // the same way.
            NYBus.get().post(TwoStringHolder("cancelled","You have cancelled payment"))
            goBack()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private inner class PayStackWebViewClient : WebViewClient() {

        // Paystack result URLs are posted as events and close this screen; any other URL is loaded in place
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

            DebugLog.log("Paystack: " + url)

            // The branches are checked in order by substring, and the first match wins. For
            // example, ".../paystack/success?message=Paid" posts ("success", "Paid").
            if (url!!.contains("cancelurl.com")) {
                NYBus.get().post(TwoStringHolder("cancelled","You have cancelled payment"))

            } else if (url.contains("paystack/cancelled")) {
                NYBus.get().post(TwoStringHolder("cancelled","You have cancelled payment"))

            } else if (url.contains("paystack/success")) {
                val uri = Uri.parse(url)
                // If the message parameter is missing, the !! below throws.
                val message = uri.getQueryParameter("message")

                NYBus.get().post(TwoStringHolder("success",message!!))

            } else if (url.contains("paystack/failure")) {
                val uri = Uri.parse(url)
                val message = uri.getQueryParameter("message")

                NYBus.get().post(TwoStringHolder("failure",message!!))

            } else {
                // Returning true after loading the URL ourselves keeps the WebView from loading it
                // a second time.
                view.loadUrl(url)
                return true
            }
            // Only the four result branches reach this line, so any result event closes the
            // payment screen.
            goBack()
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {

            super.onPageFinished(view, url)
        }
    }

    private fun loadPaymentUrl(url: String, headers: Map<String, String>) {
        val paystackWebview = requireView().findViewById(R.id.paystackWebview) as WebView
        paystackWebview.webViewClient = PayStackWebViewClient()

        val webviewsetting = paystackWebview.settings
        // Clearing the cache and using LOAD_NO_CACHE make each payment page load fresh from the
        // network.
        paystackWebview.clearCache(true)
        webviewsetting.javaScriptEnabled = true
        webviewsetting.allowFileAccess = false
        webviewsetting.domStorageEnabled = true
        webviewsetting.cacheMode = WebSettings.LOAD_NO_CACHE

        if (MainApplication.getInstance().isNetworkConnected) {

            paystackWebview.loadUrl(url, headers)

        }
        else {
            paystackWebview.loadUrl(AppConstants.instance.getNoInternetUrl())

        }
    }

    fun goBack() {
        // When the fragment is not attached, fragmentManager is null and nothing is popped.
        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }
}
