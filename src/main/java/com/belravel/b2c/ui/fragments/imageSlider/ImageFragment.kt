/*
 * Shows one image page, typically used by the full-screen pager. newInstance stores the URL and
 * type in the fragment arguments, and initViews reads them back and starts a Glide load into a
 * TouchImageView. While the load runs, a progress bar is shown; it is hidden on success, on
 * failure, or if building the request throws. Views are looked up through a per-fragment cache,
 * which is emptied in onDestroyView so a recreated view is never served stale references.
 */
package com.belravel.b2c.ui.fragments.imageSlider

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.base.fragment.BaseFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.TouchImageView
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mecure.smartbuy.R

class ImageFragment : BaseFragment() {

    /**
     * Stays null when the arguments are missing.
     */
    private var imageUrl: String? = null
    private var imageType: Int = 0

    // Views looked up by id, kept so each id is searched only once
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The keys stored here must match the ones initViews reads. Using fragment arguments lets the
     * framework restore them when it recreates the fragment.
     */
    companion object Factory {
        /**
         * Use this factory method to create a new instance of
         * [ImageFragment] using the provided parameters.
         */
        @JvmStatic
        fun newInstance(
            param1: String,
            param2: Int
        ): ImageFragment {
            val fragment = ImageFragment()
            val args = Bundle()
            args.putString("image_url", param1)
            args.putInt("image_type", param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_image
    }

    override fun initViews() {

        arguments?.let {
            imageUrl = it.getString("image_url")
            // getInt yields 0 when the key is absent, matching the field default.
            imageType = it.getInt("image_type")
        }

        (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.VISIBLE
        try {
            // Loads the URL held in the arguments, with the placeholder chosen from imageType.
            val request: DrawableTypeRequest<String> = Glide.with(context).load(imageUrl)
            request.listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(
                    e: Exception?,
                    model: String,
                    target: Target<GlideDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
                    CommonUtils.showToast(context, "Something went wrong while loading image")
                    // Returning false leaves failure display to Glide after the spinner is hidden
                    // and the toast is shown.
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
                    // Returning false lets Glide put the image into the view itself.
                    return false
                }
            })
            request.placeholder(DateExperienceUtils.getPlaceholderResId(imageType))
            // SOURCE caches the original downloaded bytes, so reopening this page can skip the
            // network.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
            request.into(findCachedViewById(R.id.imgDisplay) as TouchImageView?)
        } catch (e: Exception) {
            (findCachedViewById(R.id.progressbar) as ProgressBar?)?.visibility = View.GONE
            DebugLog.log("ERROR ${e.message}")
        }

    }

    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Before the fragment has a view, it returns null and caches nothing, so a later call
            // can still find the real view.
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Emptying the map drops references to views of a destroyed layout.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after the parent teardown means that, if the view is recreated, lookups search
        // the new layout instead of returning old views.
        clearViewCache()
    }
}
