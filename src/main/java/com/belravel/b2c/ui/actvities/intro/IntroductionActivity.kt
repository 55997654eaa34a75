/*
 * Runs an intro pager screen and, on each launch or new intent, reads a Firebase dynamic link for
 * an invite code. initViews builds the pager and its page-change handling, then starts
 * fetchInviteCode, which stores the code in FastSave as "invite_code" from asynchronous success or
 * failure callbacks. The pager's hidden scroller is swapped through reflection so page changes run
 * for a fixed time. Each page is a TutorialFragment that gets its title, subtext and position from
 * its arguments bundle and plays a looping Lottie animation.
 */
package com.belravel.b2c.ui.actvities.intro

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.appizona.yehiahd.fastsave.FastSave
import com.belravel.b2c.ui.actvities.mobileVerification.OTPVerificationActivity
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R

import app.base.activity.BaseActivity

import java.lang.reflect.Field

import kotlinx.android.synthetic.main.activity_intoduction.*

class IntroductionActivity: BaseActivity() {

    // Indexed by page position in getItem together with subtitles; each holds one entry, matching
    // the adapter count of 1 passed in initViews.
    val titles = arrayOf(
        "Don't Second Guess Your Health"+
" " +
            "Book Online Consultation"
    )
    val subtitles=arrayOf("Self Medication is dangerous and unsafe. Book an appointment with 4000+ verified Doctors for online consultation.")
    // Milliseconds that every programmatic page scroll takes once FixedDurationScroller is
    // installed.
    private val scrollDuration = 800
    // Set only when a dynamic link carries an invite_code parameter; otherwise it keeps its
    // previous value.
    private var inviteCode = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_intoduction
    }

    override fun initViews() {
        // A count of 1 means only position 0 is ever built.
        val adapter= IntroPagerAdapter(supportFragmentManager,1)
        viewpager.adapter = adapter
        txt_previous.visibility=View.INVISIBLE
        indicator.visibility=View.INVISIBLE
        fetchInviteCode()

        // Swap the pager's private scroller for one with a fixed page-change duration
        val scroller: Field = ViewPager::class.java.getDeclaredField("mScroller")
        scroller.isAccessible = true
        // Replacing the private mScroller field means every later smooth scroll goes through
        // FixedDurationScroller's startScroll, so page changes take scrollDuration regardless of
        // distance.
        scroller.set(viewpager, FixedDurationScroller(this, DecelerateInterpolator(), scrollDuration))

        resources.getString(R.string.currency)
        indicator.setViewPager(viewpager);
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(position: Int) {}

            // Page 0 greys out and disables the previous button; any other page shows it in teal
            // and enables it.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    txt_previous.setTextColor(Color.parseColor("#A7A6A6"))
                    txt_previous.isEnabled = false
                } else {
                    txt_previous.setTextColor(Color.parseColor("#027478"))
                    txt_previous.isEnabled = true
                }
            }
        })
        val window = window
        // Clearing the translucent flag and adding the draw-backgrounds flag is what lets the
        // statusBarColor set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
        // Opens OTP verification from any page without finishing this activity, so back returns
        // here.
        txt_next.setOnClickListener {
            startActivity(Intent(this,OTPVerificationActivity::class.java))
        }
        // Moves back one page from page 1 or 2; on page 0 it only disables the button.
        txt_previous.setOnClickListener{
            if (viewpager.getCurrentItem() == 0) {
                txt_previous.isEnabled=false
            } else if (viewpager.getCurrentItem() == 1) {
                viewpager.setCurrentItem(0);
            } else if (viewpager.getCurrentItem() == 2) {
                viewpager.setCurrentItem(1);
            }
        }
    }
    // Inner so that getItem can read the activity's titles and subtitles arrays.
    inner class IntroPagerAdapter(fm: FragmentManager, private val count: Int) : FragmentStatePagerAdapter(fm) {

        lateinit var fragmentArgs: Bundle
        private var currentFragment: TutorialFragment? = null

        override fun getCount(): Int {
            return count
        }

        /**
         * Each call builds a fresh fragment whose state comes only from its arguments bundle,
         * which FragmentStatePagerAdapter can keep across recreation.
         */
        override fun getItem(position: Int): Fragment {
            if (position == 0 || position == 1 || position == 2) {
                currentFragment = TutorialFragment()
                fragmentArgs = Bundle()
                fragmentArgs.putString("str_title", titles[position])
                fragmentArgs.putString("str_subtext", subtitles[position])
                fragmentArgs.putInt("pos", position)
                currentFragment?.arguments = fragmentArgs


            }
            return currentFragment!!
        }
    }
    // Nested rather than inner, so it has the no-argument constructor the framework needs to
    // recreate it.
    class TutorialFragment : Fragment() {
        lateinit var titleView: TextView
        private var title: String? = null
        private var subtext: String? = null
        private var position = 0
        lateinit var rootView: View
        lateinit var subtextView: TextView
        lateinit var tutImageView: ImageView
        lateinit var lottieView: LottieAnimationView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            rootView = inflater.inflate(R.layout.fragment_tutorial, container, false)
            titleView = rootView.findViewById<View>(R.id.txt_title) as TextView
            subtextView = rootView.findViewById<View>(R.id.txt_subtext) as TextView
            tutImageView = rootView.findViewById<View>(R.id.img_tut) as ImageView
            lottieView=rootView.findViewById<View>(R.id.lottie_tutorial01) as LottieAnimationView
            activity as Context
            title = arguments?.getString("str_title")
            subtext = arguments?.getString("str_subtext")
            // The non-null assertion means this fragment must always be created with arguments, as
            // getItem does.
            position = arguments!!.getInt("pos")
            titleView.text = title
            subtextView.text = subtext

            // Position 1 plays the second animation and every other position, including 0, plays
            // the third; the static image is hidden in both branches.
            if(position==1)
            {
                tutImageView.visibility=View.GONE
                lottieView.setAnimation("lottie/lottie_tutorial02.json")
                lottieView.playAnimation()
            }
            else
            {
                tutImageView.visibility=View.GONE
                lottieView.setAnimation("lottie/lottie_tutorial03.json")
                lottieView.playAnimation()
            }

            lottieView.loop(true)

            return rootView
        }



        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    inner class FixedDurationScroller(
        context: Context?,
        interpolator: Interpolator?,
        private val duration: Int
    ) : Scroller(context, interpolator) {

        /**
         * Override this method to define a fixed duration for transitioning.
         */
        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            ignored: Int,
        ) {
            // Discards the duration the pager asked for and uses the fixed one from the
            // constructor.
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }

    private fun fetchInviteCode()
    {
        var receivedInviteCode = ""
        // Cancelable, so the user can dismiss it before the link lookup finishes.
        val progressDialog= ProgressDialog.show(this, "", "Please Wait...")
        progressDialog.setCancelable(true)

        FirebaseApp.initializeApp(applicationContext)

        // Reads the dynamic link from the activity's current intent, which onNewIntent replaces
        // before calling again.
        val pd=FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        pd.addOnSuccessListener(object : OnSuccessListener<PendingDynamicLinkData> {
                override fun onSuccess(pendingDynamicLinkData: PendingDynamicLinkData?) {
                    progressDialog?.dismiss()
                    var deepLink: Uri? = null
                    try {
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.link
                            if (deepLink != null) {
                                // A link without invite_code makes the non-null assertion throw,
                                // and the catch below turns that into an empty stored code.
                                inviteCode = deepLink.getQueryParameter("invite_code")!!
                                receivedInviteCode = inviteCode
                                FastSave.getInstance().saveString("invite_code", inviteCode)
                            } else {
                                FastSave.getInstance().saveString("invite_code", "")
                            }
                        } else {
                            FastSave.getInstance().saveString("invite_code", "")
                        }

                    } catch (e: Exception) {
                        FastSave.getInstance().saveString("invite_code", "")
                        DebugLog.log("Dynamic Link ERROR -> " + e.message)
                    }

                }
            })
        // Registered with the activity, so this failure listener is dropped when the activity
        // stops; the success listener above is not tied to the activity.
        pd.addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                DebugLog.log(e.localizedMessage)
                FastSave.getInstance().saveString("invite_code", "")
                progressDialog.dismiss()
            }
        })

        // Runs right after the listeners are attached, before either callback can run, so it logs
        // receivedInviteCode as it stands at that moment.
        DebugLog.log("Invite Code: "+receivedInviteCode)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, fetchInviteCode would read the dynamic link from the intent that
        // first started the activity.
        setIntent(intent)

        DebugLog.log("Got it - "+intent)
        fetchInviteCode()
    }
}
