/*
 * Shows the shopping cart: products and prescription images in two RecyclerViews, plus the payable
 * total and item count, with links to prescription upload and to delivery address. A
 * CartPresenter, created in onActivityCreated, does the cart calls. Quantity changes come from bus
 * events and from the quantity dialog's callback, and deletes come from bus events. The update,
 * delete and success callbacks call loadCart, and onCartLoaded then refills the shared lists in
 * place. Checkout goes on only if no prescription is flagged and no product in the list has zero
 * stock.
 */
package com.belravel.b2c.ui.fragments.youthberry.cart

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.product.ProductQuantityCallback
import com.belravel.b2c.data.network.models.other.ProductQuantityModel
import com.belravel.b2c.data.network.models.other.cart_count.UpdateCartEvent
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.other.other.ModelProduct
import com.belravel.b2c.data.network.models.responses.CartListingResponse
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.belravel.b2c.utils.CommonUtils
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.google.gson.JsonObject
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import app.cart.adapter.CartMedicineAdapter
import app.cart.adapter.PrescriptionImageAdapter
import app.dialog2.ProductQuantityDialog
import app.base.fragment.BaseFragment
import app.event.ProductHolder
import app.main.core.events.ProductQuantityUpdateEvent
import app.main.core.events.ProductRemoveEvent
import app.event.ProductItem
import kotlinx.android.synthetic.main.fragment_cart.*
import retrofit2.Response

class CartFragment : BaseFragment(), CartView, ProductQuantityCallback {
    /**
     * Stays null until onActivityCreated, so the many presenter!! calls throw if they run earlier.
     */
    private var presenter: CartPresenter<CartView>? = null


    @Subscribe
    fun onOpenProductQuantityDialogEvent(event: ProductHolder) {
        val product = event.product
        // Any open quantity dialog under the same tag is dismissed first, so only one shows at a
        // time.
        val previous: Fragment? = fragmentManager?.findFragmentByTag("productQuantity")
        if (previous != null) {
            (previous as DialogFragment).dismissAllowingStateLoss()
        }
        // The product id must be non-null or this throws; the current and maximum cart quantities
        // go to the dialog in a ProductQuantityModel.
        val prod = ProductQuantityModel(product.id!!.toInt(), product.cart_quantity, product.max_cart_quantity)

        val quantityDialog = ProductQuantityDialog(this)
        quantityDialog.setTargetFragment(this, 0)
        val args = Bundle()
        args.putParcelable("data", prod)
        quantityDialog.arguments = args
        quantityDialog.setCancelable(true)

        // The dialog only shows while the fragment has a fragment manager, so an event that
        // arrives while detached opens nothing.
        if (fragmentManager != null) {
            quantityDialog.show(fragmentManager!!, "productQuantity")
        }
    }

    @Subscribe
    fun onEvent(event: ProductRemoveEvent) {
        // With a null presenter the safe call drops the delete without any message.
        presenter?.deleteCartItem(event.product.product_id.toString())
    }

    @Subscribe
    fun onEvent(e: ProductQuantityUpdateEvent) {
        // This debounces the updates: each event cancels the pending post and starts a new 500 ms
        // wait, so events at 0, 200 and 400 ms send a single update at 900 ms with the last
        // quantity.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            presenter!!.updateCartItem(e.product.product_id.toString(), e.product.cart_quantity.toString())
        }, 500)

    }

    @Subscribe
    fun onEvent(pi: ProductItem) {

    }

    override fun onError(msg: String) {
        super.onError(msg)
        // After the base handling, the message also appears in an error dialog titled "Message".
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    override fun onQuantityChanged(e: ProductQuantityModel) {

        // A quantity of zero needs a confirmation; "yes" sends the update with "0", and "no"
        // leaves the cart as it is.
        if (e.currentQuantity == 0) {
            AlertDialog.Builder(context)
                .setTitle("Remove")
                .setMessage("Are you sure you want to remove this product from the cart?")
                .setPositiveButton(R.string.yes_label) { dialog, which ->
                    presenter!!.updateCartItem(e.productId.toString(), e.currentQuantity.toString())
                }
                .setNegativeButton(R.string.no_label, null)
                .show()
        } else {
            // Updates from the dialog callback go out at once, unlike the debounced bus updates.
            presenter!!.updateCartItem(e.productId.toString(), e.currentQuantity.toString())
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewReady() {
        super.onViewReady()
        imgMenu.setOnClickListener {
            fragmentManager?.popBackStack()
        }

        img_addmore.setOnClickListener {

            addFragment(PrescriptionUploadFragment(), "uploadPresciption")


        }

        // navigate to delivery address
        rlPayable.setOnClickListener {
            // Prescription checks come before the stock check, so a missing prescription is
            // reported even when the stock is fine.
            if (getLoadPrescription()) {
                showMessageDialog(
                    firstDialogType, "Message",
                    getString(R.string.prescription_required), null)
            } else {

                // check if any of the product in cart has 0 stock
                var stock = false
                // Linear scan that stops at the first product whose stock is exactly 0.
                for (x in listItemCartMedicine) {
                    if (x.stock == 0) {
                        stock = true
                        break
                    }
                }
                if (stock) {
                    CommonUtils.showErrorDialog(
                        context,
                        "Message",
                        getString(R.string.cart_out_of_stock_message)
                    )
                } else {
                    // "userCart" is the source passed to the delivery address screen.
                    addFragment(DeliveryAddressFragment.createInstance("userCart"), "selectDeliveryAddress")
                }
            }

        }
        txt_addprescription.setOnClickListener {
            addFragment(
                PrescriptionUploadFragment(),
                "uploadPresciption")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Creates and attaches the presenter before loadCart, which needs a non-null presenter.
        presenter = CartPresenter()
        presenter!!.attachView(this)
        loadCart()
    }

    fun deletePrescription(image: ModelPrescriptionImage){
        // Removes a prescription by sending its image id to updateCartQuantity.
        presenter?.updateCartQuantity(image.id)
    }

    protected override fun initViews() {
        FastSave.getInstance().getString("token", "")
        // Throws if the fragment has no activity.
        ctx = activity as Context
        resources.getString(R.string.currency)
        mLayoutManagerCartPrescriptions = LinearLayoutManager(
            ctx, RecyclerView.HORIZONTAL, false)
        listItemCartPrescriptions = ArrayList()
        mRecyclerViewPrescriptions.layoutManager = mLayoutManagerCartPrescriptions
        // The adapter holds listItemCartPrescriptions by reference, is in "cart" mode and gets
        // this fragment as a collaborator.
        mAdapterCartPrescriptions = PrescriptionImageAdapter(
            ctx, listItemCartPrescriptions, "cart", this, null)
        mRecyclerViewPrescriptions.adapter = mAdapterCartPrescriptions

        // product
        mLayoutManagerCartMedicine = LinearLayoutManager(ctx)
        listItemCartMedicine = ArrayList()
        mRecyclerViewMedicine.layoutManager = mLayoutManagerCartMedicine
        // It shares listItemCartMedicine by reference with this fragment, so later changes must
        // mutate this list and not replace it.
        mAdapterCartMedicine = CartMedicineAdapter(ctx, listItemCartMedicine, "cart")
        mRecyclerViewMedicine.adapter = mAdapterCartMedicine
    }

    fun loadCart() {
        presenter!!.loadCart()
    }

    /**
     * Needs initViews to have run first, because the lateinit lists and adapters are used here.
     */
    override fun onCartLoaded(data: CartListingResponse.Data) {
        txt_payable.text = CommonUtils.formatCurrency(resources, data.payable_amount, false)
        txt_cart_count.text = data.count
        val medicineList = data.products
        // The list is cleared and refilled in place, so the adapter bound to this same list sees
        // the new data; a null products list throws.
        listItemCartMedicine.clear()
        listItemCartMedicine.addAll(medicineList!!)
        mAdapterCartMedicine.notifyDataSetChanged()


        // count is a string that must parse as an integer; "0" opens the empty-cart dialog, and
        // after this check an UpdateCartEvent is posted on the bus.
        if(data.count!!.toInt() == 0){
            showEmptyCartDialog(this.activity!!, "Empty Cart", "Your cart is Empty.")
        }

        // update cart count
        NYBus.get().post(UpdateCartEvent("cart"))

    }

    override fun onCartResponse(response: Response<JsonObject>) {
        CommonUtils.handleErrorResponse(activity, response)
    }

    /**
     * Opens a custom dialog that ignores taps outside; only the close icon also pops the back
     * stack and leaves the cart.
     */
    fun showEmptyCartDialog(context: Context, title: String, subtitle: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.alert_dialogue_emptycart)
        dialog.setTitle(null)
        dialog.setCanceledOnTouchOutside(false)
        val txtTitle = dialog.findViewById<View>(R.id.txtTitle) as TextView
        val txtSubtitle = dialog.findViewById<View>(R.id.txtSubtitle) as TextView
        val imgClose = dialog.findViewById<View>(R.id.imgClose) as ImageView
        txtTitle.text = title
        txtSubtitle.text = subtitle
        imgClose.setOnClickListener {
            dialog.dismiss()
            fragmentManager?.popBackStack()
        }
        val window = dialog.window
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes.windowAnimations = R.style.PassChangeDialogAnimation
        dialog.show()
    }

    /**
     * After the toast, the cart reloads so the totals and lists match what the server holds.
     */
    override fun onUpdateSuccess(message: String) {
        CommonUtils.showToast(activity, message)
        loadCart()
    }

    override fun onItemUpdated() {
        loadCart()
    }

    override fun onItemDeleted() {
        loadCart()
    }

    override fun hideLoading() {
        super.hideLoading()
        // Uses a safe call because the synthetic view lookup can return null once the view is
        // gone.
        progressbar?.visibility = View.GONE
    }

    override fun showLoading() {
        super.showLoading()
        progressbar?.visibility = View.VISIBLE
    }

    fun getLoadPrescription(): Boolean {
        // Gives the prescriptionRequired flag that the payable click checks.
        return prescriptionRequired
    }

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_cart
    }

    lateinit var ctx: Context
    private var prescriptionRequired = false
    lateinit var mLayoutManagerCartPrescriptions: RecyclerView.LayoutManager
    lateinit var mAdapterCartPrescriptions: RecyclerView.Adapter<*>
    lateinit var listItemCartPrescriptions: MutableList<ModelPrescriptionImage>

    lateinit var mLayoutManagerCartMedicine: RecyclerView.LayoutManager
    lateinit var mAdapterCartMedicine: RecyclerView.Adapter<*>
    /**
     * This is the backing list of mAdapterCartMedicine and is also scanned by the stock check.
     */
    lateinit var listItemCartMedicine: MutableList<ModelProduct>
    /**
     * Created when the fragment is built and tied to that thread's looper; it is used only to
     * debounce quantity updates.
     */
    private val handler = Handler()



}
