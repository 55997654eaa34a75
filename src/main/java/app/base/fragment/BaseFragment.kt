/*
 * Base for the app's fragments. It registers with NYBus in onStart, unregisters in onDestroy, and
 * reports its class name to Firebase Analytics in onResume. Other helpers add fragments with
 * commits that tolerate state loss, show one of four message dialogs chosen by a type string,
 * request permissions, toggle the keyboard and launch the Play in-app review flow.
 */
package app.base.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import app.dialog.CommonMsgDialogFragment
import app.dialog.DialogListener
import app.dialog.ErrorDialogFragment
import app.dialog.NairaReceivedDialogFragment
import app.dialog.SuccessMessageDialogFragment
import app.base.dialog.BaseDialogFragment
import app.mvp.base.BaseView
import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus

/**
 * In onCreate this loads the stored user. It inflates getLayoutId() into root, then runs initViews
 * followed by onViewReady once the view is created.
 */
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Reading this before onCreateView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var root: View
    /**
     * Read once per onCreate, so a user stored later is not seen until the fragment is created
     * again. It is null when nothing is stored.
     */
    protected var userData: OnVerifyOTPresponse.Data.Userdata? = null
        private set

    /**
     * Keys for showMessageDialog: "1" CommonMsgDialogFragment, "2" SuccessMessageDialogFragment,
     * "3" ErrorDialogFragment, "4" NairaReceivedDialogFragment.
     */
    val firstDialogType = "1"
    val secondDialogType = "2"
    private val thirdDialogType = "3"
    private val fourthDialogType = "4"

    override fun onError(message: String) {

    }

    fun addFragment(fragment: Fragment, tag: String, mode: String = "add") {
        // fragmentManager is null while the fragment is not attached, and then nothing happens.
        if (fragmentManager == null)
            return

        if (mode == "add") {
            fragmentManager!!.beginTransaction().apply {
                add(R.id.rootLayout, fragment, tag)
                addToBackStack(tag)
                // commitAllowingStateLoss does not throw after the state is saved, but the
                // transaction can be lost if the activity is restored.
                commitAllowingStateLoss()
            }
        } else {
            fragmentManager!!.beginTransaction().apply {
                replace(R.id.rootLayout, fragment)
                commitAllowingStateLoss()
            }
        }
    }

    fun toggleKeyboard(view: View, show: Boolean) {
        val imm = view.context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Uses the activity's input service. Hiding uses the fragment's own view, so calling it after
     * onDestroyView throws at view!!.
     */
    fun toggleActivityKeyboard(show: Boolean) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if(show){
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }else {
            imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
    }

    override fun showEmptyState() {
        super.showEmptyState()
    }

    override fun showRetry() {
    }

    override fun showContent() {
        super.showContent()
    }


    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    protected abstract fun initViews()

    protected abstract fun getLayoutId(): Int

    /** The view with this id in the fragment's layout, or null before the view exists. */
    open fun getCachedView(id: Int): View? = view?.findViewById(id)

    /** Screens that keep their own view cache clear it here. */
    open fun clearViewCache() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // root is already set by onCreateView, so initViews can look up views through it.
        // onViewReady then runs after them.
        initViews()
        onViewReady()
    }

    open fun onViewReady() {

    }


    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
            return
        }

    }

    /**
     * Trace: type "2", title "Done", message "paid" gives a SuccessMessageDialogFragment with
     * TITLE "Done" and MSG "Paid", shown under tag "dialogFrag". Only type "1" receives listener.
     * For any unknown type the dialog stays null, the safe calls skip, and nothing is shown.
     */
    protected fun showMessageDialog(dialogType: String, title: String?, message: String?, listener: DialogListener?, countData: CommonDialogData? = null) {
        if (fragmentManager != null) {
            var dialog: BaseDialogFragment? = null
            if (dialogType == firstDialogType){
                dialog = CommonMsgDialogFragment(listener)
            } else if (dialogType == secondDialogType) {
                dialog = SuccessMessageDialogFragment()
            } else if (dialogType == thirdDialogType) {
                dialog = ErrorDialogFragment()
            } else if (dialogType == fourthDialogType) {
                dialog = NairaReceivedDialogFragment()
            }

            val bundle = Bundle()
            bundle.putString("TITLE", title)
            bundle.putString("MSG", message?.capitalize())
            if (countData != null) {
                // "DATA" is added only when countData is given, so the dialogs see no entry
                // otherwise.
                bundle.putParcelable("DATA", countData)
            }

            dialog?.arguments = bundle
            dialog?.show(fragmentManager!!, "dialogFrag")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null if no user has been stored under "user_data".
        userData = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)

    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        root = inflater.inflate(getLayoutId(), container, false)
        return root
    }

    /**
     * On destroy, unregister this fragment from NYBus
     */
    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onStart, so events stop reaching this fragment once it
        // is destroyed.
        NYBus.get().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On resume, report the current screen to Firebase Analytics
     */
    override fun onResume() {
        super.onResume()
        // The screen is named after the runtime subclass. For example, a subclass HomeFragment
        // reports "HomeFragment" for both the screen name and the class.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        mFirebaseAnalytics.setCurrentScreen(activity!!, this::class.java.simpleName, this::class.java.simpleName)
    }

    /**
     * On start, register this fragment with NYBus
     */
    override fun onStart() {
        super.onStart()
        NYBus.get().register(this)
    }

    /**
     * Both callbacks arrive later, when the fragment may have detached. The completion event is
     * logged when the flow task finishes while the fragment is still attached.
     */
    fun requestInAppReview() {
        // context!! throws if this is called while the fragment is not attached.
        val context = context!!
        val reviewManager = ReviewManagerFactory.create(context)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener(object : OnCompleteListener<ReviewInfo> {
            override fun onComplete(task: Task<ReviewInfo>) {
                if (task.isSuccessful()) {
                    val reviewInfo = task.getResult()
                    DebugLog.log("ReviewManager = " + reviewInfo)
                    // If the fragment detached before the request finished, activity is null and
                    // the callback returns without launching the flow.
                    val flow = reviewManager.launchReviewFlow(activity ?: return, reviewInfo)
                    flow.addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            DebugLog.log("ReviewManager Inside")
                            activity?.let { FirebaseLogHelper.firebaseLogEvent(it,"in_app_review_flow_initiated") }
                        }

                    })

                } else {
                    // There was some problem, continue regardless of the result.
                    DebugLog.log("ReviewManager = " + task.getException())
                }
            }

        })
    }
}
