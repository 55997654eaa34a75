/*
 * Shows one product's details with a quantity stepper, cart summary, stock state and a list of
 * substitute products that can be sorted by value for money. Once the fragment is created, the
 * presenter is asked for product details and cart count. The `on*Loaded` callbacks fill the views,
 * and the first details load also triggers the substitutes request. Quantity changes from the +/-
 * buttons are sent once taps pause, and changes from the quantity dialog are sent at once; the
 * presenter's success callback then reloads the cart count and the details. NYBus events keep this
 * screen in step with the cart, with the current screen tag and with taps on substitutes.
 */
package com.belravel.b2c.ui.fragments.youthberry.medicinedetails

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import callbacks.product.ProductQuantityCallback
import app.event.CodeHolder
import app.event.ProductItem
import app.base.fragment.BaseFragment
import app.dialog2.ProductQuantityDialog
import app.cart.adapter.MedicineListAdapter

import com.belravel.b2c.data.network.models.other.ProductQuantityModel
import com.belravel.b2c.data.network.models.other.cart_count.UpdateCartEvent
import com.belravel.b2c.data.network.models.other.other.CartCountReponse
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.other.other.ModelProductDetailsResponse
import com.belravel.b2c.data.network.models.requests.NotifyProductInStockRequest
import com.belravel.b2c.data.network.models.responses.NotifyProductOutOfStockResponse
import com.belravel.b2c.ui.fragments.globalsearch.GlobalSearchFragment
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.view.ViewUtils
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

import kotlin.comparisons.compareValues

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Acts as the view for `MedicineDetailsPresenter` and as the callback that receives quantity picks
 * from `ProductQuantityDialog`.
 */
class MedicineDetailsFragment : BaseFragment(),MedicineDetailsView, ProductQuantityCallback {
    /**
     * Per-unit cost of the shown product, set on every details load; any substitute whose cost
     * comes out strictly lower counts as better value.
     */
    private var valueForMoneyThreshold: Float=0f
    /**
     * Read from the "modelProduct" argument in `initViews`. Its `id` is used for all presenter
     * calls, and for keeping the product itself out of the substitutes list.
     */
    lateinit var modelProduct: ModelProduct
    /**
     * Unit prices from the latest details load; the stepper and dialog multiply them by the chosen
     * quantity to show totals.
     */
    private var latestDiscountedPrice = 0f
    private var latestOriginalPrice = 0f
    /**
     * Per-unit naira and healthies amounts; the naira/healthies count is only redrawn on quantity
     * changes when both are above zero.
     */
    private var totalNaira: Float = 0f
    private var totalHealthies: Float = 0f
    /**
     * Cart quantity and product id from the last details load; the dialog opened from the
     * cart-quantity row starts at this quantity.
     */
    private var productQuantity=0
    private var productId=0
    /**
     * Stays null until a details response carries a maximum. A later response without one leaves
     * the old value in place.
     */
    private var maxProductCartQuantity:Int?=null
    /**
     * Example: discounted_price 1000, naira 200, healthies 100, content 10 gives (1000 − 300) / 10
     * = 70 as the threshold.
     */
    private fun updateValueForMoney(data: ModelProductDetailsResponse.Data) {
        // Price left after the naira and healthies amounts, per unit of content
        val valueForMoney=(data.discounted_price-(data.naira_amount+data.healthies_amount))/data.content
        valueForMoneyThreshold=valueForMoney
    }

    /**
     * Called once the presenter exists; the two requests answer through `onProductDetailsLoaded`
     * and `onCartCountLoaded`.
     */
    private fun fetchCartAndProduct() {
        medicinePresenter?.also {
            it.loadProductDetails(modelProduct.id)
            it.loadCartCount()
        }
    }

    /**
     * Results arrive in `onRelatedProductsLoaded`. The call is only made while `shouldRefresh` is
     * true, so by default only after the first details load.
     */
    private fun fetchSubstitutes() {
        medicinePresenter?.loadRelatedProducts(modelProduct.id)
    }

    /**
     * Works out each substitute's per-unit cost with the same formula as the threshold and returns
     * true if any is strictly below it. Example: threshold 70 and a substitute at (600 − 0) / 10 =
     * 60 gives true; one at exactly 70 does not count. An empty list gives false.
     */
    private fun hasBetterValueSubstitute(): Boolean {
        var hasBetterValue=false
        for(i in substitutes.indices){
            val valueForMoney=(substitutes[i].discounted_price-(substitutes[i].naira_amount+substitutes[i].healthies_amount))/substitutes[i].content
            DebugLog.log("ValueForMoney : "+substitutes[i].name+" : "+valueForMoney)
            // The loop keeps going after a match so every substitute's value still gets logged.
            if(!hasBetterValue && valueForMoney<valueForMoneyThreshold){
                hasBetterValue=true
            }

        }
        return hasBetterValue
    }
    /**
     * Opens the quantity picker with the given starting state; the pick comes back through
     * `onQuantityChanged`.
     */
    private fun showQuantityDialog(model: ProductQuantityModel){
        // An already open picker with the same tag is dismissed first, so repeated taps open only
        // one picker at a time.
        fragmentManager?.findFragmentByTag("productQuantity")?.also {
            (it as DialogFragment).dismissAllowingStateLoss()
        }
        // The fragment is given both as the constructor callback and as the target fragment, and
        // the model travels in the arguments under "data".
        val dialog = ProductQuantityDialog(this)
        dialog.setTargetFragment(this, 0)
        val bdl = Bundle()
        bdl.putParcelable("data", model)
        dialog.arguments = bdl
        dialog.setCancelable(true)
        if (fragmentManager != null) dialog.show(
                fragmentManager!!, "productQuantity"
        )
    }



    /**
     * Result of the "notify me when in stock" request; the dialog is skipped if the fragment has
     * been detached in the meantime.
     */
    override fun onNotifyResponse(response: NotifyProductOutOfStockResponse) {
        if (isAdded){
            showMessageDialog(secondDialogType,"Success",response.mobile_msg,null)
        }
    }

    /**
     * Reads the quantity text at the moment it runs, not when it was scheduled, so it sends
     * whatever the stepper shows after the last tap.
     */
    private val quantityUpdater = Runnable {
        if (isAdded) {
            val quantity =
                requireView().findViewById<TextView>(R.id.txt_quantity).text.toString()
            medicinePresenter?.addProductReview(modelProduct.id, quantity)
        }
    }




    /**
     * Debounces the +/- buttons. Each tap cancels the pending update and re-arms it for 500 ms, so
     * taps taking 2 to 5 within that window send one request with "5".
     */
    private fun scheduleQuantityUpdate() {
        handler.removeCallbacks(quantityUpdater)
        handler.postDelayed(quantityUpdater, 500) // 500ms delay
    }

    /**
     * Kept so `onDestroyView` can cancel a running sort before the view it touches is gone.
     */
    private var sortJob: Job? = null

    /**
     * Runs on the main thread because it changes the adapter's list and the views. Only the
     * value-for-money row calls it, and that row is only made visible when there is more than one
     * substitute.
     */
    private fun sortSubstitutesByValue(){
        sortJob = GlobalScope.launch(Dispatchers.Main) {
          // Each product's per-unit cost is stored on the product itself so the comparator can
          // read it.
          if(substitutes.size>1){
                substitutes.forEach { product->
                   val valueForMoney=(product.discounted_price-(product.naira_amount+product.healthies_amount))/product.content
                    product.valueformoney_percentage=valueForMoney
                }

                // Ascending order puts the lowest per-unit cost, the best value, first.
                val sortedSubstitutes=substitutes.sortedWith(ValueForMoneyComparator<ModelProduct>())
                // The sorted items are put back into the same `substitutes` list that was handed
                // to the adapter, instead of swapping in a new list.
                substitutes.clear()
                substitutes.addAll(sortedSubstitutes)

                // Loads a bottom-entry layout animation so that the re-ordered rows slide in once
                // the list is redrawn.
                val controller =
                    AnimationUtils.loadLayoutAnimation(
                        requireActivity(),
                        R.anim.layout_animation_from_bottom
                    )
                requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).layoutAnimation = controller
                withContext(Dispatchers.Main) {
                    mAdapter.notifyDataSetChanged()
                    mAdapter.animateFirstItem = true
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).scheduleLayoutAnimation()
                    // The sort button hides itself once used, because the list is now in value
                    // order.
                    requireView().findViewById<LinearLayout>(R.id.ll_value_for_money).visibility=View.GONE


                    // Vertical position of the first substitute row inside the scroll view: the
                    // list's own y plus its first child's y. This needs at least one laid-out
                    // child.
                    val pos = requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).y + requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).getChildAt(0).y

                    // Scroll so the first substitute sits just below the top bar
                    requireView().findViewById<NestedScrollView>(R.id.nestedrscrollview).smoothScrollTo(
                        0,
                        pos.toInt() - requireView().findViewById<RelativeLayout>(R.id.rlTop).height
                    )


                    // Ends the loading overlay that the value-for-money click turned on.
                    hideLoading()
                }
            }
        }
    }
    /**
     * Orders products by the stored `valueformoney_percentage`, lowest first. A null product
     * throws because of `!!`.
     */
    internal class ValueForMoneyComparator<T : ModelProduct> : Comparator<T?> {
        override fun compare(o1: T?, o2: T?): Int {
            return compareValues(o1!!.valueformoney_percentage, o2!!.valueformoney_percentage)
        }

    }

    /**
     * Receives the quantity picked in the dialog. Zero asks for confirmation before removing the
     * product from the cart; any other value updates the totals and is sent to the presenter at
     * once, without the debounce.
     */
    override fun onQuantityChanged(productQuantityModel: ProductQuantityModel) {
        val quantity=productQuantityModel.currentQuantity.toString().trim()
        if(isAdded){
            // Example: quantity 3 with a discounted unit price of 500 shows a total of 1500.
            if (productQuantityModel.currentQuantity!=0){
                requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
                    CommonUtils.formatCurrency(
                        resources,
                        (productQuantityModel.currentQuantity.toFloat() * latestDiscountedPrice).toString(),
                        true
                    )
                requireView().findViewById<TextView>(R.id.txt_medicine_price_original).text =
                    CommonUtils.formatCurrency(
                        resources,
                        (productQuantityModel.currentQuantity.toFloat() * latestOriginalPrice).toString(),
                        true
                    )
                // The naira/healthies count is only redrawn when both per-unit amounts are
                // positive; otherwise the view is left as it was.
                if (totalNaira > 0 && totalHealthies > 0) {
                    requireView().findViewById<TextView>(R.id.txtNairaCount).visibility =
                        View.VISIBLE
                    DateExperienceUtils().counthealthiesAndNairas(
                        totalHealthies,
                        totalNaira,
                        productQuantityModel.currentQuantity,
                        requireView().findViewById<TextView>(R.id.txtNairaCount)
                    )
                }
                requireView().findViewById<TextView>(R.id.txt_cart_quantity).text = "Qty $quantity"
                medicinePresenter?.addProductReview(modelProduct.id, quantity)
            }else{
               // Nothing is sent unless the user confirms with Yes; No only closes the prompt.
               AlertDialog.Builder(requireContext())
                    .setTitle("Remove")
                    .setMessage("Are you sure you want to remove this product from the cart?")
                    .setPositiveButton(R.string.yes_label) { _, _ ->
                        requireView().findViewById<TextView>(R.id.txt_cart_quantity).text = "Qty $quantity"
                        medicinePresenter?.addProductReview(modelProduct.id, quantity)
                    }
                    .setNegativeButton(R.string.no_label, null)
                    .show()
            }

        }

    }

    /**
     * Main-thread handler that runs the debounced quantity update.
     */
    private val handler = Handler()
    override fun getLayoutId(): Int {
        return R.layout.fragment_medicine_details
    }
    /**
     * Created in `onActivityCreated`; calls use `?.` so that events arriving before then are
     * ignored.
     */
    private var medicinePresenter: MedicineDetailsPresenter<MedicineDetailsView>? = null
    lateinit var mAdapter: MedicineListAdapter
    lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Needs the "modelProduct" argument; without it the cast throws. The substitutes list is wired
     * to the adapter here, before any data arrives.
     */
    override fun initViews() {
        val token=FastSave.getInstance().getString("token","")
        modelProduct=arguments?.getParcelable<ModelProduct>("modelProduct") as ModelProduct
        mLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).layoutManager=mLayoutManager
        mAdapter= MedicineListAdapter(requireActivity(),substitutes,this)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerSubstitutes).adapter=mAdapter
        // The value-for-money row is looked up through the activity's root view, and the tooltip
        // is anchored to it.
        valueForMoneyLayout=activity?.window?.decorView?.rootView?.findViewById<View>(R.id.ll_value_for_money) as LinearLayout
        val builder = Tooltip.Builder(requireContext())
        builder.anchor(valueForMoneyLayout, 0, 0, false)
        builder.text("Tap to sort by Value for Money")
        builder.arrow(true)
        builder.floatingAnimation(Tooltip.Animation.DEFAULT)
        // The tooltip closes on any touch, and that touch is consumed; otherwise it stays up for
        // 15 seconds.
        builder.closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
        builder.showDuration(15000L)
        builder.overlay(false)
        builder.styleId(R.style.ToolTipAltStyle)
        // The tooltip is only built here; `onRelatedProductsLoaded` decides whether to show it.
        tooltip = builder.create()
        tooltip.doOnHidden(TooltipHiddenCallback)
        tooltip.doOnFailure(TooltipFailedCallback)
        tooltip.doOnShown(TooltipShownCallback)

    }
    /**
     * A successful cart update is followed by a reload of both the cart count and the details, so
     * quantities and totals match the server.
     */
    override fun onSuccessMessage(msg: String) {
        CommonUtils.showToast(activity, msg)
        medicinePresenter?.loadCartCount()
        medicinePresenter?.loadProductDetails(modelProduct.id)
    }

    override fun onViewReady() {
        super.onViewReady()

        // The back icon pops this fragment from the back stack.
        requireView().findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            if (fragmentManager != null) fragmentManager!!.popBackStack()
        }
        // The cart is added on top of `rootLayout` instead of replacing it, so this screen stays
        // underneath and comes back on Back.
        requireView().findViewById<ImageView>(R.id.img_cart).setOnClickListener {
            val fragment = CartFragment()
            val fm=fragmentManager
            if(fm!=null){
                val transaction = fm.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.rootLayout, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }


        }
        // Shows the loading overlay that `sortSubstitutesByValue` hides once the list is sorted
        // and scrolled.
        requireView().findViewById<LinearLayout>(R.id.ll_value_for_money).setOnClickListener {
            showLoading()
            sortSubstitutesByValue()
            FirebaseLogHelper.firebaseLogEvent(requireActivity(),"value_for_money_clicked")
        }
        // Minus button: it updates the shown quantity and totals right away and sends the change
        // after the debounce.
        requireView().findViewById<ImageView>(R.id.img_minus).setOnClickListener {
            var strQuantity = requireView().findViewById<TextView>(R.id.txt_quantity).text.toString()
            strQuantity = strQuantity.trim()
            // Blank or zero text stops the button, so it never takes the count below zero.
            if (strQuantity == "0" || strQuantity == "") return@setOnClickListener
            if (!CommonUtils.isNumeric(strQuantity)) {
                CommonUtils.showErrorDialog(
                        activity,
                        "Message",
                        "Enter valid quantity"
                )
                return@setOnClickListener
            }
            var quantity = strQuantity.toInt()
            // Example: text "3" becomes 2, and totals become 2 × unit price.
            quantity--
            requireView().findViewById<TextView>(R.id.txt_quantity).text = quantity.toString()

            requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
                    CommonUtils.formatCurrency(resources, (quantity * latestDiscountedPrice).toString(), true)
            requireView().findViewById<TextView>(R.id.txt_medicine_price_original).text =
                    CommonUtils.formatCurrency(resources, (quantity * latestOriginalPrice).toString(), true)
            if(totalNaira>0 && totalHealthies>0){
                requireView().findViewById<TextView>(R.id.txtNairaCount).visibility=View.VISIBLE
                DateExperienceUtils().counthealthiesAndNairas(totalHealthies,totalNaira,quantity,requireView().findViewById<TextView>(R.id.txtNairaCount))
            }

            // The presenter is only called after 500 ms without further taps.
            scheduleQuantityUpdate()
        }

        // Plus button: blank or "0" jumps to 1 and shows single-unit prices; otherwise the count
        // is parsed, checked and raised by one.
        requireView().findViewById<ImageView>(R.id.img_plus).setOnClickListener {
            var strQuantity = requireView().findViewById<TextView>(R.id.txt_quantity).text.toString()

            strQuantity = strQuantity.trim()

            // This branch sets single-unit prices but does not touch the naira/healthies view.
            if (strQuantity == "0" || strQuantity == "" ) {
                requireView().findViewById<TextView>(R.id.txt_quantity).text = 1.toString()

                requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
                        CommonUtils.formatCurrency(resources, latestDiscountedPrice.toString(), true)
                requireView().findViewById<TextView>(R.id.txt_medicine_price_original).text =
                        CommonUtils.formatCurrency(resources, latestOriginalPrice.toString(), true)
            } else {

                if (!CommonUtils.isNumeric(strQuantity)) {
                    CommonUtils.showErrorDialog(
                            activity,
                            "Message",
                            "Enter valid quantity"
                    )
                    return@setOnClickListener
                }
                // Example: "4" becomes 5; the naira count is shown only if both per-unit amounts
                // are positive and is hidden otherwise.
                var quantity = strQuantity.toInt()
                quantity++
                requireView().findViewById<TextView>(R.id.txt_quantity).text = quantity.toString()
                requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
                        CommonUtils.formatCurrency(resources, (quantity * latestDiscountedPrice).toString(), true)
                requireView().findViewById<TextView>(R.id.txt_medicine_price_original).text =
                        CommonUtils.formatCurrency(resources, (quantity * latestOriginalPrice).toString(), true)
                if(totalNaira>0 && totalHealthies>0){
                    requireView().findViewById<TextView>(R.id.txtNairaCount).visibility=View.VISIBLE
                    DateExperienceUtils().counthealthiesAndNairas(totalHealthies,totalNaira,quantity,requireView().findViewById<TextView>(R.id.txtNairaCount))
                }else{
                    requireView().findViewById<TextView>(R.id.txtNairaCount).visibility=View.GONE
                }

            }
            scheduleQuantityUpdate()
        }
        // Asks to be told when the product is back in stock. The button only shows when stock is
        // below 1, and the reply comes through `onNotifyResponse`.
        requireView().findViewById<TextView>(R.id.txtNotify).setOnClickListener {
            val req=NotifyProductInStockRequest()
            req.product_id=modelProduct.id!!
            medicinePresenter?.notifyInStock(req)
        }
        // Add to cart starts the picker at quantity 0 with the last known maximum.
        requireView().findViewById<TextView>(R.id.txtAddToCart).setOnClickListener {
            val model= ProductQuantityModel(productId,0,maxProductCartQuantity)
            showQuantityDialog(model)
        }
        // The bottom cart bar opens the cart the same way as the cart icon, and also dismisses the
        // value-for-money tooltip.
        requireView().findViewById<RelativeLayout>(R.id.ll_bottom).setOnClickListener {
            val fragment = CartFragment()
            val fm=fragmentManager
            if(fm!=null){
                val transaction = fm.beginTransaction()
                if (transaction != null) {
                    transaction.add(R.id.rootLayout, fragment)
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
            tooltip.dismiss()

        }
        // The cart-quantity row opens the picker starting at the quantity currently in the cart.
        requireView().findViewById<RelativeLayout>(R.id.rl_cart_quantity).setOnClickListener {
            val model= ProductQuantityModel(productId,productQuantity,maxProductCartQuantity)
            showQuantityDialog(model)
        }
        requireView().findViewById<ImageView>(R.id.imgSearch).setOnClickListener {
            addFragment(GlobalSearchFragment(), "globalSearch")
        }
        // View more and view less swap visibility of the product info section and of each other.
        requireView().findViewById<TextView>(R.id.txt_details_view_more).setOnClickListener {
            requireView().findViewById<TextView>(R.id.txt_details_view_more).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_details_view_less).visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.txt_details_view_less).setOnClickListener {
            requireView().findViewById<TextView>(R.id.txt_details_view_more).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_details_view_less).visibility = View.GONE
        }



    }




    /**
     * The presenter is created and attached here, before the first requests go out, so every
     * response has a view to report to.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        medicinePresenter = MedicineDetailsPresenter()
        medicinePresenter!!.attachView(this)
        fetchCartAndProduct()
    }

    /**
     * Cancelling the sort job stops it from calling `requireView()` after the view has been
     * destroyed.
     */
    override fun onDestroyView() {
        sortJob?.cancel()
        super.onDestroyView()
    }

    /**
     * The base class handles the error first; the dialog is only shown while attached.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        if (isAdded) CommonUtils.showErrorDialog(activity, "Message", msg)
    }



    /**
     * Also toggles this layout's own progress overlay; `view?` makes it a no-op when there is no
     * view.
     */
    override fun showLoading() {
        super.showLoading()
        val pBar = view?.findViewById<RelativeLayout>(R.id.progressbar)
        pBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val pBar = view?.findViewById<RelativeLayout>(R.id.progressbar)
        pBar?.visibility = View.GONE
    }

    /**
     * The three tooltip callbacks only write to the debug log; they are passed to `doOnShown`,
     * `doOnHidden` and `doOnFailure` in `initViews`.
     */
    object TooltipShownCallback : Function1<Tooltip, Unit> {
        override fun invoke(p1: Tooltip) {
            DebugLog.log("Tooltip Showed")
        }

    }
    object TooltipHiddenCallback : Function1<Tooltip, Unit> {
        override fun invoke(p1: Tooltip) {
            DebugLog.log("Tooltip Hidden")
        }

    }
    object TooltipFailedCallback : Function1<Tooltip, Unit> {
        override fun invoke(p1: Tooltip) {
            DebugLog.log("Tooltip Failed")
        }

    }

    /**
     * Fills the cart bar. A non-zero count shows the payable total; zero shows the "view cart"
     * label instead.
     */
    override fun onCartCountLoaded(count: CartCountReponse.CartData) {
        requireView().findViewById<TextView>(R.id.txt_cart_count).text = count.count.toString()
        requireView().findViewById<TextView>(R.id.txt_payable).text=CommonUtils.formatCurrency(resources, count.total_amount.toString(), false).toString()
        if(count.count!=0){
            requireView().findViewById<RelativeLayout>(R.id.rlPayable).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_viewcart).visibility=View.GONE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rlPayable).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.txt_viewcart).visibility=View.VISIBLE
        }
        // The event goes out tagged "medicinedetails"; this class only reacts to events tagged
        // "cart", so it does not trigger another reload here.
        val updateCartEvent= UpdateCartEvent("medicinedetails")
        NYBus.get().post(updateCartEvent)
    }

    /**
     * Cart changes made on the cart screen reload the count and the details here.
     */
    @Subscribe
    fun onEvent(event: UpdateCartEvent) {
        if(event.from=="cart"){
            // Turned off first so the resulting details load does not fetch substitutes again.
            shouldRefresh = false
            medicinePresenter?.loadCartCount()
            medicinePresenter?.loadProductDetails(modelProduct.id)
        }
    }

    /**
     * Built in `initViews`; any use before that throws.
     */
    lateinit var tooltip: Tooltip
    lateinit var valueForMoneyLayout:LinearLayout
    val substitutes = ArrayList<ModelProduct>()
    /**
     * True until substitutes have loaded once, or until a cart event arrives, whichever comes
     * first; while true, each details load also requests substitutes.
     */
    private var shouldRefresh = true

    /**
     * Fills every product view from the response and stores the prices, naira, healthies, quantity
     * and limit used by later quantity changes. It ends by refreshing the value-for-money
     * threshold and, on the first load, requesting substitutes.
     */
    override fun onProductDetailsLoaded(product: ModelProductDetailsResponse.Data) {
        requireView().findViewById<RelativeLayout>(R.id.rlActions).visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_medicine_name).text=product.name
        requireView().findViewById<TextView>(R.id.txt_medicine_formula).text=product.sub_title
        requireView().findViewById<TextView>(R.id.txt_medicine_company).text=product.company!!.name
        // These stored values feed the stepper and dialog totals until the next load.
        latestDiscountedPrice = product.discounted_price
        latestOriginalPrice = product.original_price
        totalNaira=product.naira_amount
        totalHealthies=product.healthies_amount
        productQuantity=product.cart_quantity
        // `prod_id` must be present and convertible with `toInt()`, or this throws.
        productId=product.prod_id!!.toInt()
        // Only a non-null maximum overwrites the stored limit.
        product.max_cart_quantity?.also {
            maxProductCartQuantity=it
        }
        // The flag is OR-ed into the existing paint flags, so the strike-through is added without
        // clearing other flags.
        requireView().findViewById<TextView>(R.id.txt_medicine_price_original).paintFlags =
            requireView().findViewById<TextView>(R.id.txt_medicine_price_original).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        requireView().findViewById<TextView>(R.id.txt_medicine_price_single).text =
            CommonUtils.formatCurrency(resources, latestDiscountedPrice.toString(), false)
        requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
            CommonUtils.formatCurrency(resources, ((product.cart_quantity.toFloat() * latestDiscountedPrice).toString()), true)
        requireView().findViewById<TextView>(R.id.txt_medicine_price_original).text =
            CommonUtils.formatCurrency(resources, ((product.cart_quantity.toFloat() * latestOriginalPrice).toString()), true)

        // Equal prices hide the struck-through price. The discount label only shows when the
        // original price is higher; a lower original price shows it without a label.
        if (product.original_price == product.discounted_price) {
            requireView().findViewById<TextView>(R.id.txt_medicine_price_original).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.txt_medicine_price_original).visibility =
                View.VISIBLE
            if (product.original_price > product.discounted_price) {
                val discount = DateExperienceUtils().discountPercent(
                    product.discounted_price.toFloat(),
                    product.original_price.toFloat()
                )
                requireView().findViewById<TextView>(R.id.txt_product_discount).text = "Save $discount%"
                requireView().findViewById<ConstraintLayout>(R.id.cl_product_discount_label).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_product_discount_label).visibility =
                    View.GONE
            }


        }
        val description = product.description

        // An empty description hides the info section and its view-more toggle.
        if(description!=""){
            requireView().findViewById<TextView>(R.id.txt_details_view_more).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtDescription).text =
                description
        }else{
            requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_details_view_more).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility = View.GONE
        }

        // If the info section is open when the data reloads, it stays expanded with "view less"
        // showing.
        if (requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.llProductInfo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_details_view_less).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_details_view_more).visibility = View.GONE
        }


        // The naira/healthies count starts from the quantity already in the cart.
        DateExperienceUtils().counthealthiesAndNairas(
            product.healthies_amount,
            totalNaira,
            product.cart_quantity,
            requireView().findViewById<TextView>(R.id.txtNairaCount)
        )


        // Set by the in-cart branch; otherwise the original price view is filled below
        var layout: TextView? = null
        var price = ""

        // Below 1 in stock shows the notify button and out-of-stock label in place of every
        // add-to-cart control.
        if (product.stock < 1) {
            requireView().findViewById<TextView>(R.id.txtNotify).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_out_of_stock_label).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_addtocart).visibility = View.GONE

            requireView().findViewById<RelativeLayout>(R.id.rl_cart_quantity).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtAddToCart).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_product_price).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txtNotify).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_out_of_stock_label).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_cart_quantity).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtAddToCart).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_product_price).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_product_price_single).visibility = View.VISIBLE
            // Only an in-stock product already in the cart sets `layout`, so the cart-quantity
            // label shows its count.
            if (product.cart_quantity != 0) {
                requireView().findViewById<RelativeLayout>(R.id.rl_cart_quantity).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtAddToCart).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_product_price_single).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_quantity).text =
                    product.cart_quantity.toString()
                layout = requireView().findViewById<TextView>(R.id.txt_cart_quantity)
                price = DateExperienceUtils.helpers.formatQty(product.cart_quantity.toString())


            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_addtocart).visibility=View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_cart_quantity).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.txtAddToCart).visibility=View.VISIBLE
            }
        }
        // Out of stock, or in stock with zero in the cart: the single-price row is hidden and one
        // unit's prices replace the quantity-based totals set above. Example: prices 500/600 with
        // nothing in the cart first show 0/0 and are reset here to 500/600.
        if (layout == null) {
            requireView().findViewById<LinearLayout>(R.id.ll_product_price_single).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_medicine_price).text =
                CommonUtils.formatCurrency(resources, product.discounted_price.toString(), true)
            layout = requireView().findViewById<TextView>(R.id.txt_medicine_price_original)
            price = CommonUtils.formatCurrency(resources, product.original_price.toString(), true)
        }

        // `layout` is never null here, because the block above assigns it whenever the cart branch
        // did not.
        layout!!.text = price
        // `image` holds comma-separated URLs; if it is null, `!!` throws.
        val images = product.image!!

        if (images.length > 0) {
            ViewUtils.setVisible(requireView().findViewById(R.id.img_dots), true)
            // The dot indicator reflects the image count, capped at three: 1, 2, or 3 or more.
            val imgList = images.split(",")
            if (imgList.isNotEmpty()) {
                val imgDots = requireView().findViewById<ImageView>(R.id.img_dots)
                ViewUtils.setVisible(imgDots, true)
                if (imgList.size == 1) {
                    imgDots.setImageResource(R.drawable.ic_dots_1)

                } else if (imgList.size == 2) {
                    imgDots.setImageResource(R.drawable.ic_dots_2)

                } else if (imgList.size >= 3) {
                    imgDots.setImageResource(R.drawable.ic_dots_3)
                }
            } else {
                ViewUtils.setVisible(requireView().findViewById(R.id.img_dots), false)

            }
            // Only the first URL is loaded here, with a placeholder until it arrives.
            val imagePath = CommonUtils.getFirstToken(images)


            val req = Glide.with(requireActivity()).load(imagePath)
            req.placeholder(R.drawable.placeholder_product)
            req.into(
                requireView().findViewById<View>(R.id.img_product) as ImageView
            )
            // Tapping the image opens the full-screen viewer with the whole comma-separated list.
            requireView().findViewById<LinearLayout>(R.id.ll_image_container).setOnClickListener {
                val intent = Intent(requireContext(), FullScreenActivity::class.java)
                intent.putExtra("image_url", images)
                intent.putExtra("image_type", 2)
                context?.startActivity(intent)
            }

        } else {
            ViewUtils.setVisible(requireView().findViewById(R.id.img_dots), false)

        }
        // A value of 1 in `is_price_estimated` shows the prescription note.
        if (product.is_price_estimated == 1) {
            requireView().findViewById<TextView>(R.id.txt_prescription_note).visibility=View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.txt_prescription_note).visibility=View.GONE
        }

        // The unit label shows the packing quantity and is hidden when that is null or empty.
        if (product.packing_quantity.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_unit).visibility=View.GONE
        } else{
            requireView().findViewById<TextView>(R.id.txt_unit).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_unit).text = product.packing_quantity
        }

        // The threshold is refreshed before substitutes are requested, so the better-value check
        // uses this response's prices.
        updateValueForMoney(product)

        if (shouldRefresh) {
            fetchSubstitutes()
        }
    }

    /**
     * Rebuilds the substitutes list in place, leaving out the product on this screen by `id`. The
     * headers show only if at least one substitute remains.
     */
    override fun onRelatedProductsLoaded(products: ArrayList<ModelProduct>) {
        substitutes.clear()
        products.forEach { product ->
            if (product.id != modelProduct.id) {
                substitutes.add(product)
            }
        }
        // The adapter is refreshed before the header and button checks, so the list always matches
        // `substitutes`.
        mAdapter.notifyDataSetChanged()

        if (substitutes.size > 0) {
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader1).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader2).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_similarproducts).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtSubstitutesHeader2).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_similarproducts).visibility = View.GONE
        }
        // When the "from" argument is "medicinedetails", the value-for-money row is not changed at
        // all.
        if(arguments?.getString("from","")!="medicinedetails"){
            if (substitutes.size>1 && hasBetterValueSubstitute()){
                requireView().findViewById<LinearLayout>(R.id.ll_value_for_money).visibility=View.VISIBLE
                // The tooltip is only shown while the last screen tag received matches this class,
                // so it does not pop up over another screen.
                if(!tooltip.isShowing && currentTag==MedicineDetailsFragment::class.java.canonicalName){
                    tooltip.show(valueForMoneyLayout, Tooltip.Gravity.LEFT,true)
                }
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_value_for_money).visibility=View.GONE
            }

        }
        // Turned off so that later detail reloads, such as those after a cart update, do not fetch
        // substitutes again.
        shouldRefresh = false
    }

    /**
     * Starts as this class's name; `CodeHolder` events replace it with whatever screen tag is
     * current.
     */
    private var currentTag: String ?=MedicineDetailsFragment::class.java.canonicalName

    /**
     * Keeps `currentTag` up to date for the tooltip check in `onRelatedProductsLoaded`.
     */
    @Subscribe
    fun onEvent(tag: CodeHolder) {
        currentTag=tag.code
    }

    /**
     * A tap on one of this screen's substitutes opens its details, with the tap's label as "from".
     */
    @Subscribe
    fun onEvent(pi: ProductItem) {
        // Matching by reference with `===` means only the fragment whose own list holds that
        // product object opens the new screen, even when several detail screens are subscribed.
        if (substitutes.any { it === pi.product }) addFragment(MedicineDetailsFragment().apply {
            arguments = Bundle().apply { putParcelable("modelProduct", pi.product); putString("from", pi.label) }
        }, "medicinedetails")
    }

}
