/*
 * Shows a web page inside a child fragment under a header with a title, an optional back button
 * and an action button chosen by the title. getInstance packs url, title and from into the
 * arguments, and onCreate reads them into fields that the view setup uses. The action button
 * either asks FreshChatPresenter for a stored chat id or adds a doctor appointment screen. The
 * presenter's replies arrive in onNoFreshChatId or onFreshChatIdLoaded, which identify the user
 * with Freshchat and open its conversation screen.
 */
package com.belravel.b2c.ui.fragments.webView.common

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.freshchat.consumer.sdk.Freshchat
import com.belravel.b2c.data.network.models.responses.GetFreshChatIdResponse
import com.belravel.b2c.ui.fragments.doctorAppointment.DoctorAppointmentFragment
import com.belravel.b2c.ui.fragments.webView.GeneralWebViewFragment
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import app.base.fragment.BaseFragment
import app.common.core.ui.presenters.freshchat.FreshChatPresenter
import app.common.core.ui.presenters.freshchat.FreshChatView

class WebFragment : BaseFragment(),FreshChatView {

    companion object {
        /**
         * from defaults to "other", which keeps the back button visible; any other value hides it
         * and centers the title.
         */
        fun getInstance(url: String, title: String, from: String = "other"): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created and attached in onCreate, so fetch results come back through this fragment's
     * FreshChatView callbacks.
     */
    private lateinit var freshChatPresenter: FreshChatPresenter<FreshChatView>
    private var url: String = ""
    private var title: String = ""
    private var from: String = ""

    /**
     * Replaces whatever sits in the webRoot container, passing the url under the key "URL", which
     * differs in case from this fragment's own "url" key.
     */
    private fun loadWebView() {
        val webViewFragment =  GeneralWebViewFragment()
        webViewFragment.arguments = Bundle().apply {
            putString("URL",url)
        }
        val transaction = childFragmentManager.beginTransaction()
        transaction?.replace(R.id.webRoot, webViewFragment)
        transaction?.commit()
    }



    /**
     * Besides the base behaviour, hides this layout's own progress bar; showLoading below mirrors
     * it.
     */
    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webfragment
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = title
        //webRoot
        loadWebView( )

        // For example, from = "home" hides the back arrow and centers the title text.
        when(from){
            "other"->{
                requireView().findViewById<ImageView>(R.id.img_default_back).visibility = View.VISIBLE
            }
            else->{
                requireView().findViewById<ImageView>(R.id.img_default_back).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_default_title).gravity = Gravity.CENTER
            }
        }

        requireView().findViewById<TextView>(R.id.txt_action).also { txtAction ->
            when (title) {
                getString(R.string.need_help_page_title) -> {
                    txtAction.visibility = View.VISIBLE
                    txtAction.text = "CHAT WITH US"
                }

                getString(R.string.need_medical_help_title) -> {
                    txtAction.visibility = View.VISIBLE
                    txtAction.text = "BOOK APPOINTMENT"
                }

                else -> {
                    txtAction.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // Pops the back stack of the manager that holds this fragment.
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        // Repeats the title checks of initViews, so clicks act only for the two titles that made
        // the button visible.
        requireView().findViewById<TextView>(R.id.txt_action).setOnClickListener {
            if (title == getString(R.string.need_help_page_title)){
                // Shown here and hidden again in both presenter callbacks.
                requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                freshChatPresenter.fetchFreshChatId()
            }else if (title == getString(R.string.need_medical_help_title)){
                addFragment( DoctorAppointmentFragment.create(),
                    "doctorAppointment"
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to an empty string.
        url = arguments?.getString("url","").toString()
        title = arguments?.getString("title","").toString()
        from = arguments?.getString("from","").toString()
        freshChatPresenter = FreshChatPresenter()
        freshChatPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * With no id, the user is identified without a restore id and the conversation screen is
     * opened.
     */
    override fun onNoFreshChatId() {
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

        // Identifies the user by mobile number with no restore id, so no earlier conversation is
        // restored.
        val fChat = Freshchat.getInstance(requireActivity())
        fChat.identifyUser("${userData?.mobile}", null)
        Freshchat.showConversations(requireActivity())
    }

    override fun onFreshChatIdLoaded(data: GetFreshChatIdResponse.Data) {
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

        DebugLog.log("Freshchat restoreid from server: ${data.fresh_chat_id}")

        // A null or empty id is handled like no id; otherwise it is passed as the restore id so
        // the earlier conversation comes back.
        if (data.fresh_chat_id.isNullOrEmpty()){
            val fChat = Freshchat.getInstance(requireActivity())
            fChat.identifyUser("${userData?.mobile}", null)
        }else{
            val fChat = Freshchat.getInstance(requireActivity())
            fChat.identifyUser("${userData?.mobile}", data.fresh_chat_id)
        }

        Freshchat.showConversations(requireActivity())

    }

}
