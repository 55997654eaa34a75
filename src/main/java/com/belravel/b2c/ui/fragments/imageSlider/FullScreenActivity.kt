/*
 * Shows one or more images full screen from the comma-separated "image_url" intent extra, with
 * "image_type" passed along to pick a placeholder. When the split gives several entries, each
 * becomes a page of a ViewPager backed by ImagePagerAdapter, with dot tabs tied to it. When it
 * gives one, Glide loads it straight into the single TouchImageView and hides the progress bar on
 * success or failure. A missing or empty extra shows an error toast and closes the screen. A back
 * image also closes it.
 */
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
import com.google.android.material.tabs.TabLayout
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.TouchImageView
import com.belravel.b2c.utils.transformer.DepthPageTransformer
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mecure.smartbuy.R

class FullScreenActivity : AppCompatActivity() {

    // Views looked up by id, kept so each id is searched only once
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map on first use and stores each lookup result. A null result is stored too, but
     * it reads back as null, so that id is searched again on every call.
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

    /**
     * Assigned only when the extra holds a non-empty string, and read only in that branch, so it
     * is never touched uninitialised.
     */
    private lateinit var pagerAdapter: ImagePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        val window = window
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for the status bar colour set below to show. That colour can only be set on API
        // 21 and up, hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorBlackStatus)
        }

        // A missing type falls back to 0, which is still passed on to pick a placeholder.
        val imageUrl = intent.getStringExtra("image_url")
        val imageType = intent.getIntExtra("image_type", 0)

        if (imageUrl != null && imageUrl.isNotEmpty()) {
            // For example, "a.jpg,b.jpg" gives two entries and the pager path, while "a.jpg" gives
            // one entry and the direct load.
            val arrClosupeImagepath = imageUrl.split(",")
            pagerAdapter = ImagePagerAdapter(
                supportFragmentManager,
                arrClosupeImagepath,
                imageType
            )

            val totalImages = arrClosupeImagepath.size

            // With more than one image, the pager is shown and the single image view is hidden.
            // The tabs are passed true so they follow adapter changes.
            if (totalImages > 1) {
                (findCachedViewById(R.id.imagePager) as ViewPager).visibility = View.VISIBLE
                (findCachedViewById(R.id.imgDisplay) as TouchImageView).visibility = View.GONE

                (findCachedViewById(R.id.imagePager) as ViewPager).setPageTransformer(true, DepthPageTransformer())

                (findCachedViewById(R.id.imagePager) as ViewPager).adapter = pagerAdapter
                (findCachedViewById(R.id.tabDots) as TabLayout).setupWithViewPager(findCachedViewById(R.id.imagePager) as ViewPager, true)
            } else if (totalImages == 1) {
                (findCachedViewById(R.id.imagePager) as ViewPager).visibility = View.GONE
                (findCachedViewById(R.id.imgDisplay) as TouchImageView).visibility = View.VISIBLE
                (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.VISIBLE
                try {
                    // The whole extra is loaded here because, with one entry, it holds no comma
                    // and equals that entry.
                    val request: DrawableTypeRequest<String> = Glide.with(this).load(imageUrl)
                    request.listener(object : RequestListener<String, GlideDrawable> {
                        // Runs when the load fails. It hides the spinner, tells the user, and logs
                        // the cause.
                        override fun onException(
                            e: Exception?,
                            model: String,
                            target: Target<GlideDrawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
                            CommonUtils.showToast(
                                this@FullScreenActivity,
                                "Something went wrong while loading image"
                            )
                            DebugLog.log("ERROR 1 ${e?.message}")
                            // Returning false lets Glide carry on with its own failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GlideDrawable?,
                            model: String,
                            target: Target<GlideDrawable>?,
                            isFromMemoryCache: Boolean,
                            isFirstResource: Boolean
                        ): Boolean {
                            (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
                            // Returning false lets Glide place the loaded image into the view
                            // itself.
                            return false
                        }
                    })
                    // The placeholder is chosen from the image type and shown while the load runs.
                    request.placeholder(DateExperienceUtils.getPlaceholderResId(imageType))
                    // SOURCE keeps the original downloaded data on disk, so later loads of this
                    // URL can skip the network.
                    request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    // Starts the load into the single image view. Any exception from building the
                    // request falls to the catch below, which hides the spinner.
                    request.into(findCachedViewById(R.id.imgDisplay) as TouchImageView?)
                } catch (e: Exception) {
                    (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
                    DebugLog.log("ERROR 2 ${e.message}")
                }
            } else {
                // Reached when the split yields no entries. It reports a server error and closes
                // the screen.
                CommonUtils.showToast(this, getString(R.string.server_error_message))
                finish()
            }
        } else {
            // A missing or empty extra means there is nothing to show, so the screen closes after
            // an error toast.
            CommonUtils.showToast(this, getString(R.string.server_error_message))
            finish()
        }

        (findCachedViewById(R.id.imgBack) as ImageView).setOnClickListener {
            // The back image closes the screen.
            finish()
        }
    }
}
