package com.belravel.b2c.ui.fragments.imageSlider

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.core.common.ViewIds
import com.google.android.material.tabs.TabLayout
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.TouchImageView
import com.belravel.b2c.utils.transformer.DepthPageTransformer
import com.mecure.smartbuy.R
import g.b.a.c
import g.b.a.g_2
import g.b.a.n.k.f.b
import g.b.a.r.d_2
import g.b.a.r.h.j_2

class FullScreenActivity : AppCompatActivity() {

    // Views looked up by id, kept so each id is searched only once
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Null results are stored too, but a null entry fails the check below, so a missing id is
     * searched again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private lateinit var pagerAdapter: ImagePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        val window = window
        // The status bar colour set below only shows when the translucent flag is off and the
        // window draws its own system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor exists only from Lollipop on; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorBlackStatus)
        }

        // Both extras use the same keys that ImageFragment.newInstance writes into its arguments.
        val imageUrl = intent.getStringExtra("image_url")
        val imageType = intent.getIntExtra("image_type", 0)

        if (imageUrl.isNotEmpty()) {
            // The extra holds comma-separated URLs: "a,b,c" gives three pages, while a URL with no
            // comma gives one entry and takes the single-image path.
            val arrClosupeImagepath = imageUrl.split(",")
            pagerAdapter = ImagePagerAdapter(
                supportFragmentManager,
                arrClosupeImagepath,
                imageType
            )

            val totalImages = arrClosupeImagepath.size

            // With several images the pager replaces the single view. The adapter is set before
            // the dots are linked, so the TabLayout can read the page count.
            if (totalImages > 1) {
                (findCachedViewById(ViewIds.imagePager) as ViewPager).visibility = View.VISIBLE
                (findCachedViewById(ViewIds.imgDisplay) as TouchImageView).visibility = View.GONE

                (findCachedViewById(ViewIds.imagePager) as ViewPager).setPageTransformer(true, DepthPageTransformer())

                (findCachedViewById(ViewIds.imagePager) as ViewPager).adapter = pagerAdapter
                (findCachedViewById(ViewIds.tabDots) as TabLayout).setupWithViewPager(findCachedViewById(ViewIds.imagePager) as ViewPager, true)
            } else if (totalImages == 1) {
                (findCachedViewById(ViewIds.imagePager) as ViewPager).visibility = View.GONE
                (findCachedViewById(ViewIds.imgDisplay) as TouchImageView).visibility = View.VISIBLE
                (findCachedViewById(ViewIds.progressbar) as ProgressBar?)?.visibility = View.VISIBLE
                try {
                    // A single entry means no comma was present, so imageUrl equals the one split
                    // element and is loaded directly.
                    val request: c = g_2.v(this).w(imageUrl)
                    request.R(object : d_2<String, b> {
                        override fun onException(
                            e: Exception?,
                            model: String,
                            target: j_2<b>,
                            isFirstResource: Boolean
                        ): Boolean {
                            (findCachedViewById(ViewIds.progressbar) as ProgressBar?)?.visibility = View.GONE
                            // On failure the spinner is hidden and a toast is shown, so a failed
                            // load never leaves an endless spinner.
                            CommonUtils.showToast(
                                this@FullScreenActivity,
                                "Something went wrong while loading image"
                            )
                            DebugLog.log("ERROR 1 ${e?.message}")
                            return false
                        }

                        override fun onResourceReady(
                            resource: b?,
                            model: String,
                            target: j_2<b>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            (findCachedViewById(ViewIds.progressbar) as ProgressBar?)?.visibility = View.GONE
                            return false
                        }
                    })
                    request.O(DateExperienceUtils.TestRequestMapper.transformFor(imageType))
                    request.M(g.b.a.n.i.b.SOURCE)
                    request.p(findCachedViewById(ViewIds.imgDisplay) as TouchImageView?)
                } catch (e: Exception) {
                    (findCachedViewById(ViewIds.progressbar) as ProgressBar?)?.visibility = View.GONE
                    DebugLog.log("ERROR 2 ${e.message}")
                }
            } else {
                CommonUtils.showToast(this, getString(R.string.server_error_message))
                finish()
            }
        } else {
            // An empty URL extra has nothing to show, so the screen closes right after the
            // message.
            CommonUtils.showToast(this, getString(R.string.server_error_message))
            finish()
        }

        (findCachedViewById(ViewIds.imgBack) as ImageView).setOnClickListener {
            finish()
        }
    }
}
