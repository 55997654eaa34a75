/*
 * Shows a success dialog whose title, message, bullet list, animation and bottom sections come
 * from fragment arguments. initDialog copies the "TITLE", "MSG", "BULLETS" and "DATA" arguments
 * into fields, and initViews then writes those fields into the layout, so initViews relies on
 * initDialog having run first. When a CommonDialogData is present, its values replace the plain
 * title, message and bullets. setupListeners wires the OK button to close the dialog and the
 * referral button to close it and open ShareAppFragment. onStart sizes the window once it exists.
 */
package app.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.dialog.BaseDialogFragment
import app.dialogs.bullet.BulletMessageAdapter
import com.airbnb.lottie.LottieAnimationView
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.ui.fragments.shareApp.ShareAppFragment
import com.belravel.b2c.utils.CustomTypefaceSpan
import com.belravel.b2c.utils.view.ViewUtils
import com.mecure.smartbuy.R

class SuccessMessageDialogFragment : BaseDialogFragment() {
    private var title: String? = null
    private var message: String? = null
    /**
     * Starts as an empty list rather than null, so the size check in initViews works when no
     * bullets are passed and no data replaces them.
     */
    private var bullets: ArrayList<String>? = arrayListOf()
    private var dialogData: CommonDialogData? = null
    private var bulletAdapter: BulletMessageAdapter? = null

    override fun getLayoutId(): Int = R.layout.dialog_fragment_success_message

    /**
     * Only the first case-insensitive match of each value is styled, in bold with the custom font
     * and black text, and values not found are skipped. For example, "Your code is ab12" with
     * value "AB12" gives start 13 and end 17.
     */
    private fun buildHighlightedText(message: String, valuesToHighlight: List<String>): Spannable {
        val spannable = SpannableString(message)
        // The bold font is loaded from the app's assets on every call.
        val boldFont = Typeface.createFromAsset(this.getContext()?.getAssets(), "fonts/lato_bold.ttf")

        for (value in valuesToHighlight) {
            val startIndex = message.indexOf(value, 0, true)
            if (startIndex != -1) {
                val endIndex = startIndex + value.length
                spannable.setSpan(
                    Typeface.DEFAULT_BOLD, startIndex, endIndex, 0)
                spannable.setSpan(CustomTypefaceSpan("", boldFont!!),
                    startIndex,
                    endIndex,
                    0)
                spannable.setSpan(ForegroundColorSpan(Color.BLACK), startIndex, endIndex, 0)
            }
        }

        return spannable
    }

    override fun initDialog() {
        // Without arguments, every field keeps its default: bullets stay an empty list and the
        // others stay null.
        arguments?.let {
            title = it.getString("TITLE")
            message = it.getString("MSG")
            if (it.containsKey("BULLETS")) {
                // The key check keeps the empty default when no list is passed, but a key that
                // maps to null throws here.
                bullets = it.getStringArrayList("BULLETS")!!
            }
            if (it.containsKey("DATA")) {
                dialogData = it.getParcelable("DATA")
            }
        }
    }

    override fun initViews() {
        val view = requireView()

        view.findViewById<TextView>(R.id.txtTitle)?.text = title
        view.findViewById<TextView>(R.id.txtMsg)?.text = message

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_bullets)
        // The bullet list stays hidden unless a dialogData carries a non-empty bullet list.
        recyclerView.visibility = View.GONE

        dialogData?.let {
            val visitCode = it.visit_code
            val mobileMsg = it.mobile_msg
            val lottieStatus = it.lottie_status
            val orderType = it.order_type
            val referralMessage = it.referral_message
            // This overrides any list from the "BULLETS" argument, even with an empty list.
            bullets = it.bullet_messages

            view.findViewById<TextView>(R.id.txtMsg)?.text = mobileMsg
            // visit_code must not be null. A non-empty code becomes the title and is highlighted
            // inside mobile_msg, which must also be non-null.
            if (visitCode!!.isNotEmpty()) {
                view.findViewById<TextView>(R.id.txtTitle)?.text = "Visit Code: $visitCode"
                view.findViewById<TextView>(R.id.txtMsg)?.setText(
                    buildHighlightedText(mobileMsg!!, listOf(visitCode)),
                    TextView.BufferType.SPANNABLE)
            }

            // lottie_status is used as the animation asset name. An empty value leaves the
            // animation view as the layout defines it.
            if (lottieStatus!!.isNotEmpty()) {
                val lottieAnimation = view.findViewById<LottieAnimationView>(R.id.lottieLoaderImg)
                lottieAnimation.setAnimation(lottieStatus)
                lottieAnimation.playAnimation()
                lottieAnimation.loop(true)
            }

            // When there are bullets, the list takes the title's place, so the title is hidden.
            if (bullets!!.size > 0) {
                recyclerView.visibility = View.VISIBLE

                view.findViewById<TextView>(R.id.txtTitle).visibility = View.GONE

                bulletAdapter = BulletMessageAdapter(context!!, bullets!!)
                recyclerView.layoutManager = LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL,
                    false)
                recyclerView.adapter = bulletAdapter

                // Fade the bullet rows in one after another once they are laid out
                recyclerView.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    // This runs before the first draw, after the rows are laid out. The listener
                    // removes itself first so the fade runs only once. Rows start at alpha 0.01 so
                    // they stay hidden until their turn. Row i starts after i*900 ms and fades
                    // over 1000 ms, so row 2 starts at 1800 ms and is fully visible at 2800 ms.
                    // Only the rows currently attached as children are animated.
                    override fun onPreDraw(): Boolean {
                        recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                        for (i in 0 until recyclerView.childCount) {
                            val v = recyclerView.getChildAt(i)
                            v.alpha = 0.01f
                            v.animate()
                                .alpha(1f)
                                .setDuration(1000)
                                .setStartDelay((i * 900).toLong())
                                .start()
                        }
                        // Returning true lets this frame draw.
                        return true
                    }
                })
            } else {
                recyclerView.visibility = View.GONE
                view.findViewById<TextView>(R.id.txtTitle).visibility = View.VISIBLE

            }
            // With a null order_type, both bottom sections keep the visibility set in the layout.
            // "product" shows the referral section, and any other value shows the standard bottom
            // section.
            if (orderType != null) {
                if (orderType == "product") {
                    ViewUtils.setVisible(view.findViewById<LinearLayout>(R.id.llBottomSection), false)
                    ViewUtils.setVisible(view.findViewById<LinearLayout>(R.id.llReferralBottomSection), true)
                    // referral_message must not be null here. An empty message keeps the layout's
                    // own text.
                    if (referralMessage!!.isNotEmpty()) {
                        view.findViewById<TextView>(R.id.txtReferralMessage).text =
                            referralMessage
                    }
                } else {
                    ViewUtils.setVisible(view.findViewById<LinearLayout>(R.id.llBottomSection), true)
                    ViewUtils.setVisible(view.findViewById<LinearLayout>(R.id.llReferralBottomSection), false)

                }
            }
        }
    }

    override fun setupListeners() {
        val view = requireView()

        view.findViewById<TextView>(R.id.txtOK)
            .setOnClickListener { dismiss() }

        // The dialog closes, then ShareAppFragment is added into rootLayout on the back stack, so
        // pressing Back removes it.
        view.findViewById<TextView>(R.id.txtReferral).setOnClickListener {

            this.dismiss()
            val transaction = fragmentManager!!.beginTransaction()
            transaction.add(R.id.rootLayout, ShareAppFragment(), "shareAppFragment")
            transaction.addToBackStack("shareAppFragment")
            transaction.commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px screen, with
        // its height wrapping the content.
        val width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

    }
}
