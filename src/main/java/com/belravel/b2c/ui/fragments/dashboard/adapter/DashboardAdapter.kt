/*
 * Renders a dashboard screen as a RecyclerView whose rows are DashboardModel.Data sections, each
 * drawn according to its `type` string. getItemViewType turns that string into one of the
 * companion constants, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * switches on the same string to call a bind method that fills the holder, often by attaching a
 * horizontal or grid child adapter over the section's dashboard_items. The banner section keeps
 * shared state in the adapter (a single pager adapter, a Handler, a Timer, the auto-scroll
 * Runnable and a page listener) that setupBanner replaces on every bind and
 * onDetachedFromRecyclerView stops. Taps on cards or headers post a DashboardItemHolder through
 * NYBus.
 */
package com.belravel.b2c.ui.fragments.dashboard.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.event.DashboardItemHolder
import com.airbnb.lottie.LottieAnimationView
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.belravel.b2c.ui.fragments.dashboard.FixedDurationScroller
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.view.ViewUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.mecure.smartbuy.R
import com.bumptech.glide.Glide
import com.mindorks.nybus.NYBus
import me.relex.circleindicator.CircleIndicator
import java.lang.reflect.Field
import java.util.Timer
import java.util.TimerTask

class DashboardAdapter(
    private val context: Context,
    private val items: List<DashboardModel.Data>,
    private var fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created on the first banner bind and reused by every later one, so the pager pages come from
     * the dashboard_items of the first banner section bound.
     */
    private var bannerAdapter: DashboardPagerAdapter? = null
    /**
     * Handler() uses the looper of the thread that builds the adapter; the timer thread posts the
     * scroll Runnable here so the ViewPager is touched on that thread.
     */
    var handler: Handler = Handler()
    var autoScrollTask: Runnable? = null
    /**
     * Replaced with a new Timer on each banner bind, because a cancelled java.util.Timer cannot
     * schedule again.
     */
    private var timer: Timer = Timer()
    /**
     * Milliseconds: the first auto-scroll tick comes 500 ms after scheduling, then one every 5000
     * ms.
     */
    private val initialDelay: Long = 500
    private val period: Long = 5000
    /**
     * Written only by resolveDensity and only for normal-size screens; other sizes keep the last
     * value, starting at the empty string, which setupBanner sends to its default padding.
     */
    private var densityBucket = ""
    /**
     * Kept so the next banner bind can detach it before adding a new one, which stops listeners
     * from piling up on a reused pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Steps run in order: size the pager, attach the adapter and listener, install the
     * fixed-duration scroller, then restart the auto-scroll timer, cancelling any earlier one.
     */
    private fun setupBanner(bannerViewHolder: BannerViewHolder, position: Int) {
        if (bannerAdapter == null) {
            bannerAdapter = DashboardPagerAdapter(context, items[position].dashboard_items, fragmentManager)
        }
        // Shared by the page listener and the auto-scroll Runnable below; each bind starts a fresh
        // counter at 0.
        var pageNumber = 0
        // Called for its side effect on densityBucket; the padding it returns is not read here.
        resolveDensity(context)
        bannerViewHolder.pager.setClipToPadding(false)

        // Side padding in pixels: 80 for normal xxhdpi or xxxhdpi screens, 60 for all other cases,
        // including the tvdpi and ldpi buckets and screens that are not of normal size.
        if (densityBucket == "normal-hdpi" || densityBucket == "normal-mdpi" || densityBucket == "normal-xhdpi") {
            bannerViewHolder.pager.run {
                setPadding(60, 20, 60, 20)
            }
        } else if (densityBucket == "normal-xxhdpi" || densityBucket == "normal-xxxhdpi") {
            bannerViewHolder.pager.run {
                setPadding(80, 20, 80, 20)
            }
        } else {
            bannerViewHolder.pager.run {
                setPadding(60, 20, 60, 20)
            }
        }

        // The first argument draws later pages over earlier ones; ScalePageTransformer then
        // changes each page as it scrolls.
        bannerViewHolder.pager.setPageTransformer(true, ScalePageTransformer())
        bannerViewHolder.pager.adapter = bannerAdapter
        bannerViewHolder.pager.currentItem = 0
        // Removes the listener from an earlier bind; if this holder's pager never had it, the call
        // changes nothing.
        pageChangeListener?.let { bannerViewHolder.pager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Tracks the selected page so auto-scrolling continues from it
            override fun onPageSelected(position: Int) {
                pageNumber = position
            }

        }
        bannerViewHolder.pager.addOnPageChangeListener(pageChangeListener!!)
        // Swap the pager's scroller for one with a fixed, slower scroll duration
        val f: Field = ViewPager::class.java.getDeclaredField("mScroller")
        // getDeclaredField throws NoSuchFieldException if the ViewPager class has no field of that
        // name, and setAccessible lets set() write a field that is not public.
        f.setAccessible(true)
        f.set(bannerViewHolder.pager, FixedDurationScroller(context, LinearInterpolator(), 1100))
        // Drops any pending post of the previous Runnable before a new one replaces it, so a task
        // tied to an older holder does not run after rebinding.
        handler.removeCallbacks(autoScrollTask)
        autoScrollTask = Runnable {
            // Once the counter reaches 999 it goes back to 0; setCurrentItem then gets the
            // counter's current value, and the counter is increased by one after that.
            if (pageNumber == 999) pageNumber = 0
            bannerViewHolder.pager.setCurrentItem(pageNumber++, true)
        }

        // Only one auto-scroll schedule runs per adapter: the previous timer stops before a new
        // one starts.
        timer.cancel()
        timer = Timer()
        // TimerTask.run executes on the timer's own thread, so it only posts the Runnable to the
        // handler.
        timer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(autoScrollTask)
            }
        }, initialDelay, period)
    }

    /**
     * Stops the banner auto-scroll when the list lets go of the adapter; a later banner bind
     * creates a new Timer.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        timer.cancel()
    }

    /**
     * The child adapter is attached in every case, and the whole section is hidden when the
     * section has no dashboard_items.
     */
    private fun bindOrders(holder: OrdersViewHolder, position: Int) {


        val orderItem: DashboardModel.Data = items[position]
        holder.title.text = orderItem.title
        holder.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv.setHasFixedSize(true)
        val adapter = CurrentOrderAdapter(context, items[position].dashboard_items)
        holder.rv.adapter = adapter

        // True when the list is empty, and in that case the root layout is hidden.
        val isOrdersExists = orderItem.dashboard_items.size == 0
        if (isOrdersExists) {
            holder.rootLayout.visibility = View.GONE
        } else {
            holder.rootLayout.visibility = View.VISIBLE

        }


    }

    /**
     * Two-column grid; the title gets the highlight colour and then red spans over the keywords.
     */
    private fun bindGrid1(holder: Grid1ViewHolder, position: Int) {
        val gridData: DashboardModel.Data = items[position]

        // Matched without regard to case, only the first occurrence of each word, and also inside
        // longer words, such as "earn" in "earning".
        val highlightedWords = listOf("buy", "earn")
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.dashboardHighlightedTitleColor))
        val title = gridData.title
        // An empty title leaves whatever text the recycled view already holds.
        if (title.isNotEmpty()) {
            holder.title.setText(highlightKeywords(title, highlightedWords), TextView.BufferType.SPANNABLE)
        }

        holder.rv.layoutManager = GridLayoutManager(context, 2)
        holder.rv.setHasFixedSize(true)

        // When ViewUtils.hasDashboardItems reports false, no child adapter is attached and the
        // root is hidden.
        val visibility = ViewUtils.hasDashboardItems(gridData)

        if (visibility) {
            val adapter = GridItemAdapter(context, items[position].dashboard_items)
            holder.rv.adapter = adapter
            holder.root.visibility = View.VISIBLE
        } else {
            holder.root.visibility = View.GONE
        }

    }

    /**
     * Binds the section for the "grid2" type: a highlighted title, a header image, a formatted
     * figure, an icon and Lottie animation picked from method, a horizontal list, and a header
     * that can be tapped.
     */
    private fun bindEssentials(holder: EssentialsViewHolder, position: Int) {


        val essentialData: DashboardModel.Data = items[position]

        // Only the first occurrence of "spend" in any letter case turns red.
        val highlightedWords = listOf("spend")
        holder.title.setTextColor(ContextCompat.getColor(context, R.color.dashboardHighlightedTitleColor))
        val title = essentialData.title
        if (title.isNotEmpty()) {
            holder.title.setText(highlightKeywords(title, highlightedWords), TextView.BufferType.SPANNABLE)
        }

        Glide.with(context)
            .load(essentialData.image)
            .apply { dontAnimate() }
            .into(holder.header)

        // isSelected is set because a marquee ellipsize on a TextView scrolls only while the view
        // is selected.
        holder.subHeader.text = CommonUtils.formatNumber(essentialData.description)
        holder.subHeader.isSelected = true

        // Runs only when method is not null; otherwise the icon and animation keep what the view
        // already had.
        essentialData.method?.run {
            // A case-insensitive match, so "Naira" or "NAIRA_WALLET" picks the naira icon and
            // animation, and any other non-null method picks the favourite icon and the other
            // animation.
            if (contains("naira", true)) {
                holder.walletIcon.setImageResource(R.drawable.ic_naira)
                holder.lottieHeader.setAnimation("lottie/spend_naira.json")
            } else {
                holder.walletIcon.setImageResource(R.drawable.ic_favorite)
                holder.lottieHeader.setAnimation("lottie/spend_healthies.json")
            }
            holder.lottieHeader.playAnimation()
            holder.lottieHeader.loop(true)
        }
        holder.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv.setHasFixedSize(true)

        val visibility = ViewUtils.hasDashboardItems(essentialData)

        if (visibility) {
            val adapter = SubItemAdapter(context, items[position].dashboard_items)
            holder.rv.adapter = adapter
            holder.root.visibility = View.VISIBLE
        } else {
            holder.root.visibility = View.GONE
        }

        // Built from the no-argument constructor, with only method copied from the section, so the
        // header tap posts an item whose other fields keep their defaults.
        val item = DashboardModel.Data.DashboardItem()
        item.method = essentialData.method
        holder.rlGrid2Header.setOnClickListener { NYBus.get().post(DashboardItemHolder(item)) }

    }

    /**
     * Horizontal list of sections for the "grid3" type; the description drives both the label text
     * and whether the label is shown.
     */
    private fun bindGrid3(holder: Grid3ViewHolder, position: Int) {
        val gridData = items[position]
        holder.title.text = gridData.title
        holder.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv.setHasFixedSize(true)
        holder.sampleText.text = gridData.description
        // The label is shown only for a non-empty description; it is then selected so a marquee
        // can run.
        if (gridData.description.isNotEmpty()) {
            holder.clLabel.visibility = View.VISIBLE
            holder.sampleText.isSelected = true
        } else {
            holder.clLabel.visibility = View.GONE
        }


        val visibility = ViewUtils.hasDashboardItems(gridData)

        if (visibility) {
            val adapter = DiagnosticTestAdapter(context, items[position].dashboard_items)
            holder.rv.adapter = adapter
            holder.root.visibility = View.VISIBLE
        } else {
            holder.root.visibility = View.GONE
        }
    }

    /**
     * Same pattern as the other list sections: a horizontal list when ViewUtils.hasDashboardItems
     * passes, otherwise the root is hidden.
     */
    private fun bindImageTitle(holder: ImageTitleViewHolder, position: Int) {

        val imageTitleItem = items[position]
        holder.title.text = imageTitleItem.title
        holder.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv.setHasFixedSize(true)

        val visibility = ViewUtils.hasDashboardItems(imageTitleItem)

        if (visibility) {
            val adapter = ImageTitleAdapter(context, items[position].dashboard_items)
            holder.rv.adapter = adapter
            holder.root.visibility = View.VISIBLE
        } else {
            holder.root.visibility = View.GONE
        }

    }

    /**
     * Shows only the image of the first dashboard item; when the check fails, the view keeps
     * whatever image it already had.
     */
    private fun bindBannerItem(holder: BannerItemViewHolder, position: Int) {
        val bannerData = items[position]
        val visibility = ViewUtils.hasDashboardItems(bannerData)

        if (visibility) {
            Glide.with(context)
                .load((bannerData.dashboard_items[0] as DashboardModel.Data.DashboardItem).image)
                .apply { dontAnimate() }
                .into(holder.image)
        }

    }

    /**
     * Shows the first dashboard item as a card, with the title, description and image all taken
     * from that item.
     */
    private fun bindSingular1(holder: Singular1ViewHolder, position: Int) {
        val singularData = items[position]

        val visibility = ViewUtils.hasDashboardItems(singularData)

        if (visibility) {
            val singular = singularData.dashboard_items[0] as DashboardModel.Data.DashboardItem
            holder.title.text = singular.title
            holder.subtitle.text = singular.description
            Glide.with(context)
                .load(singular.image)
                .apply { dontAnimate() }
                .into(holder.image)
            // An empty action_title keeps the text already in the view instead of clearing it.
            if (singular.action_title.isNotEmpty()) {
                holder.actionTxt.text = singular.action_title
            }

            // The card and the action text post the same event with the same item, so both taps
            // behave the same.
            holder.card.setOnClickListener {
                NYBus.get().post(DashboardItemHolder(singular))
            }
            holder.actionTxt.setOnClickListener {
                NYBus.get().post(DashboardItemHolder(singular))
            }
        }

    }

    /**
     * Differs from bindSingular1: the title comes from the section, not from the item, and only
     * the card can be tapped.
     */
    private fun bindSingular2(holder: Singular2ViewHolder, position: Int) {
        val singularData = items[position]

        val visibility = ViewUtils.hasDashboardItems(singularData)

        if (visibility) {
            val singular = singularData.dashboard_items[0] as DashboardModel.Data.DashboardItem
            holder.title.text = singularData.title
            holder.subtitle.text = singular.description

            Glide.with(context)
                .load(singular.image)
                .apply { dontAnimate() }
                .into(holder.image)

            holder.card.setOnClickListener {
                NYBus.get().post(DashboardItemHolder(singular))
            }

        }
    }

    /**
     * The reviews adapter is attached even when empty; the section is then hidden.
     */
    private fun bindUserReviews(holder: UserReviewViewHolder, position: Int) {

        val reviewItem: DashboardModel.Data = items[position]
        holder.title.text = reviewItem.title
        holder.rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.rv.setHasFixedSize(true)
        val adapter = UserReviewAdapter(context, items[position].dashboard_items)
        holder.rv.adapter = adapter

        // True when no reviews exist, which hides the section.
        val isReviewsExists = reviewItem.dashboard_items.size == 0
        if (isReviewsExists) {
            holder.root.visibility = View.GONE
        } else {
            holder.root.visibility = View.VISIBLE

        }


    }

    class BannerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = itemView.findViewById<RoundedImageView>(R.id.imgTuts)
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pager: ViewPager = itemView.findViewById(R.id.tutorialPager)

        init {
            itemView.findViewById<CircleIndicator>(R.id.indicator)
        }
    }

    class ImageTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = itemView.findViewById(R.id.rv_section)
        val title: TextView = itemView.findViewById(R.id.txt_section_title)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_imagetitle)
    }

    class OrdersViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootLayout: RelativeLayout = itemView.findViewById(R.id.rv_current_order_section)
        val title: TextView = itemView.findViewById(R.id.txt_order_section_title)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_order)
    }

    class EssentialsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: LinearLayout = itemView.findViewById(R.id.llMain)
        val rv: RecyclerView = itemView.findViewById(R.id.rvEssentials)
        val title: TextView = itemView.findViewById(R.id.txtHeader)

        init {
            itemView.findViewById<LinearLayout>(R.id.llMain)
        }

        val rlGrid2Header: RelativeLayout = itemView.findViewById(R.id.rl_grid_2_header)
        val header: ImageView = itemView.findViewById(R.id.imgHeader)
        val walletIcon: ImageView = itemView.findViewById(R.id.imgWalletUnit)
        val subHeader: TextView = itemView.findViewById(R.id.txtSubHeader)
        val lottieHeader: LottieAnimationView = itemView.findViewById(R.id.lottieHeader)
    }

    class UserReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = itemView.findViewById(R.id.rv_user_review_section)
        val title: TextView = itemView.findViewById(R.id.txt_user_review_title)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_user_review)
    }

    class Grid3ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = itemView.findViewById(R.id.rl_grid_3_section)
        val title: TextView = itemView.findViewById(R.id.txt_grid_3_title)
        val clLabel: ConstraintLayout = itemView.findViewById(R.id.cl_grid_3_label)
        val sampleText: TextView = itemView.findViewById(R.id.txt_free_sample_collection)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_grid_3)
    }

    class Grid1ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val root: RelativeLayout = itemView.findViewById(R.id.rlMain)
        val title: TextView = itemView.findViewById(R.id.txt_grid_1_title)
        val rv: RecyclerView = itemView.findViewById(R.id.rv_grid_1)
    }

    class Singular1ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: CardView = itemView.findViewById(R.id.cv_singular_1)
        val title: TextView = itemView.findViewById(R.id.txt_singular_1_title)
        val subtitle: TextView = itemView.findViewById(R.id.txt_singular_1_sub_title)
        val image: ImageView = itemView.findViewById(R.id.img_singular_1)
        val actionTxt: TextView = itemView.findViewById(R.id.txt_test_type_action)

    }

    class Singular2ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: CardView = itemView.findViewById(R.id.cv_singular_2)
        val title: TextView = itemView.findViewById(R.id.txt_singular_2_title)
        val subtitle: TextView = itemView.findViewById(R.id.txt_singular_2_sub_title)
        val image: ImageView = itemView.findViewById(R.id.img_singular_2)
    }


    /**
     * Makes one red ForegroundColorSpan for each keyword found, over the first case-insensitive
     * match only. Example: "Buy more, earn more" with buy and earn gives spans over 0 to 3 and 10
     * to 14, the end being exclusive; a keyword that is absent gets no span.
     */
    private fun highlightKeywords(text: String, keywords: List<String>): Spannable {
        val spannable = SpannableString(text)

        // The spans ride over the colour the caller set on the TextView, so only the matched
        // ranges differ.
        keywords.forEach { keyword ->
            val start = text.indexOf(keyword, 0, true) // Find the index of the keyword
            if (start != -1) {
                val end = start + keyword.length
                spannable.setSpan(ForegroundColorSpan(Color.RED), start, end, 0)
                DebugLog.log("$keyword index from $start to $end")
            }
        }

        return spannable
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Strings not listed fall back to super, which returns 0. "grid4" maps to GRID_4, which
     * onCreateViewHolder has no branch for, so both cases end in the banner-item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "banners" -> BANNERS
            "orders" -> ORDERS
            "singular1" -> SINGULAR_1
            "singular2" -> SINGULAR_2
            "grid1" -> GRID_1
            "grid2" -> GRID_2
            "grid3" -> GRID_3
            "grid4" -> GRID_4
            "image_title" -> IMAGE_TITLE
            "user_reviews" -> USER_REVIEWS
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Reads the screen size class and the dpi. For normal-size screens it also writes
     * densityBucket and returns early for some dpis. It returns a padding in pixels that depends
     * on both.
     */
    fun resolveDensity(context: Context): Int {
        val loadDensityPadding: Int
        var dpi = 0
        val padding: Int
        // Masking with 15 keeps the screen-size bits of screenLayout: 1 is small, 2 normal, 3
        // large and 4 xlarge.
        if ((context.resources.configuration.screenLayout and 15) == 1) {
            dpi = context.resources.displayMetrics.densityDpi
            padding = 20
        } else if ((context.resources.configuration.screenLayout and 15) == 2) {
            dpi = context.resources.displayMetrics.densityDpi
            // These are the standard DisplayMetrics densities (ldpi through xxxhdpi, with 213 for
            // tvdpi); for example, a normal screen at 480 dpi sets "normal-xxhdpi" and returns 96.
            if (dpi == 120) {
                densityBucket = "normal-ldpi"
            } else if (dpi == 160) {
                densityBucket = "normal-mdpi"
            } else if (dpi == 213) {
                densityBucket = "normal-tvmdpi"
                loadDensityPadding = 96
                return loadDensityPadding;
            } else if (dpi == 240) {
                densityBucket = "normal-hdpi"
            } else if (dpi == 320) {
                densityBucket = "normal-xhdpi"
                loadDensityPadding = 90
                return loadDensityPadding;
            } else if (dpi == 480) {
                densityBucket = "normal-xxhdpi"
                loadDensityPadding = 96
                return loadDensityPadding;
            } else if (dpi == 640) {
                densityBucket = "normal-xxxhdpi"
                loadDensityPadding = 96
                return loadDensityPadding;
            } else {
                densityBucket = "normal-unknown"
            }
            padding = 82
        } else if ((context.resources.configuration.screenLayout and 15) == 3) {
            dpi = context.resources.displayMetrics.densityDpi
            if (dpi == 120) {
                padding = 78
            } else if (dpi == 160) {
                padding = 78
            } else if (dpi != 213) {
                if (dpi != 240 && (dpi == 320 || dpi == 480 || dpi == 640)) {
                    padding = 125
                } else {
                    padding = 78
                }
            } else {
                padding = 125
            }
        } else if ((context.resources.configuration.screenLayout and 15) == 4) {
            dpi = context.resources.displayMetrics.densityDpi
            padding = 125
        } else {
            padding = 20
        }
        return padding;
    }

    /**
     * Switches on the same type strings as getItemViewType; a string that is mapped in one place
     * but not the other reaches the wrong holder class, and the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (items[position].type) {
            "banners" -> setupBanner(holder as BannerViewHolder, position)
            "orders" -> bindOrders(holder as OrdersViewHolder, position)
            "grid1" -> bindGrid1(holder as Grid1ViewHolder, position)
            "grid2" -> bindEssentials(holder as EssentialsViewHolder, position)
            "grid3" -> bindGrid3(holder as Grid3ViewHolder, position)
            "image_title" -> bindImageTitle(holder as ImageTitleViewHolder, position)
            "singular1" -> bindSingular1(holder as Singular1ViewHolder, position)
            "singular2" -> bindSingular2(holder as Singular2ViewHolder, position)
            "user_reviews" -> bindUserReviews(holder as UserReviewViewHolder, position)

            else -> bindBannerItem(holder as BannerItemViewHolder, position)

        }
    }

    /**
     * viewType comes from getItemViewType; 0 and GRID_4 both take the else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ORDERS -> OrdersViewHolder(inflater.inflate(R.layout.layout_current_order, parent, false))
            SINGULAR_1 -> Singular1ViewHolder(inflater.inflate(R.layout.item_singular_1, parent, false))
            SINGULAR_2 -> Singular2ViewHolder(inflater.inflate(R.layout.item_singular_2, parent, false))
            GRID_1 -> Grid1ViewHolder(inflater.inflate(R.layout.layout_grid_1, parent, false))
            GRID_2 -> EssentialsViewHolder(inflater.inflate(R.layout.item_essentials, parent, false))
            GRID_3 -> Grid3ViewHolder(inflater.inflate(R.layout.layout_grid_3, parent, false))
            IMAGE_TITLE -> ImageTitleViewHolder(inflater.inflate(R.layout.layout_dashboard_image_title_1, parent, false))
            BANNERS -> BannerViewHolder(inflater.inflate(R.layout.layout_dashboard_banner_viewpager, parent, false))
            USER_REVIEWS -> UserReviewViewHolder(inflater.inflate(R.layout.layout_user_review, parent, false))
            else -> BannerItemViewHolder(inflater.inflate(R.layout.item_dashboard_banner, parent, false))
        }
    }

    /**
     * View type ids for getItemViewType and onCreateViewHolder; none is 0, the value the base
     * adapter returns, so unmapped types do not clash with them.
     */
    companion object {
        const val BANNERS: Int = 1
        const val ORDERS: Int = 2
        const val SINGULAR_1 = 3
        const val SINGULAR_2 = 4
        const val GRID_1 = 5
        const val GRID_2 = 6
        const val GRID_3 = 7
        const val GRID_4 = 8
        const val IMAGE_TITLE = 9
        const val USER_REVIEWS = 10
    }

}
