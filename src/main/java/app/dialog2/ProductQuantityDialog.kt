package app.dialog2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.dialog.BaseDialogFragment
import app.ui.recycler.ProductQuantityAdapter
import callbacks.product.ProductQuantityCallback
import com.belravel.b2c.data.network.models.other.ProductQuantityModel
import com.mecure.smartbuy.R

/**
 * Lets the user pick a product's cart quantity: 1 up to the product's maximum, then "Remove Item"
 * (quantity 0). The argument "data" is the ProductQuantityModel (product id, current and maximum
 * quantity); the chosen quantity goes back to the callback, or, once the system has made the dialog
 * again without it, to the target fragment that opened it.
 */
class ProductQuantityDialog(private val callback: ProductQuantityCallback? = null) : BaseDialogFragment() {

    private var model = ProductQuantityModel()

    override fun getLayoutId(): Int = R.layout.dialog_product_quantity

    override fun initDialog() {
        arguments?.getParcelable<ProductQuantityModel>("data")?.let { model = it }
    }

    override fun initViews() {
        // Without a maximum the list offers as many as are in the cart, and at least one.
        val max = model.maxQuantity ?: maxOf(model.currentQuantity, 1)
        val quantities = (1..max).toMutableList().apply { add(0) }
        val list = requireView().findViewById<RecyclerView>(R.id.rv_product_quantity)
        list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        list.adapter = ProductQuantityAdapter(requireContext(), quantities, model)
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener {
                    val position = list.getChildAdapterPosition(view)
                    if (position != RecyclerView.NO_POSITION) select(quantities[position])
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
    }

    override fun setupListeners() {
    }

    private fun select(quantity: Int) {
        model.currentQuantity = quantity
        (callback ?: targetFragment as? ProductQuantityCallback)?.onQuantityChanged(model)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.80).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
