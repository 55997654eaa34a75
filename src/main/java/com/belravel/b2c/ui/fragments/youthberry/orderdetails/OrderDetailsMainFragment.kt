/*
 * Shows one order in a two-tab pager and carries out the follow-up actions that other screens
 * request through NYBus events. initViews reads the "order" argument and builds the pager adapter.
 * onActivityCreated attaches a presenter and loads the details by that order's id, so it needs
 * initViews to have run first. showOrderDetails then fills the pager with a summary page and an
 * items page. The @Subscribe handlers open payment, acceptance, prescription, return and test
 * screens, cancel the order, or start a PDF download. invoiceNumber and pdfUrl carry a pending
 * download across the storage permission request.
 */
package com.belravel.b2c.ui.fragments.youthberry.orderdetails

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import callbacks.order.OrderDetailsCallback
import app.network.callback.ApiCallback
import app.network.callback.ApiClient
import app.network.callback.ApiService
import app.event.CancelOrderRequest2
import app.event.DiagnosticTestBox
import app.event.OrderDetailsHolder
import app.event.ProductListHolder
import app.core.main.events.ShowOrderedItemsEvent
import app.base.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.responses.CancelOrderReasonResponse
import com.belravel.b2c.data.network.models.responses.OrderDetailsResponse
import com.belravel.b2c.data.network.models.responses.OrdersListResponse
import com.belravel.b2c.ui.fragments.acceptOrder.AcceptOrderFragment
import com.belravel.b2c.ui.fragments.diagnosticTestDetails.DiagnosticTestDetailsFragment
import com.belravel.b2c.ui.fragments.returns.ReturnProductsSelectFragment
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import retrofit2.Response

class OrderDetailsMainFragment : BaseFragment(), OrderDetailsView, OrderDetailsCallback {

    /**
     * invoiceNumber and pdfUrl keep the last requested download, so onRequestPermissionsResult can
     * resume it with the same values once the user grants access. They stay empty until an invoice
     * or report event arrives.
     */
    private var invoiceNumber: String = ""
    private var pdfUrl: String = ""
    /**
     * Set in initViews; if showOrderDetails ran before that, reading it would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: OrderDetailsPagerAdapter

    private var presenter: OrderDetailsPresenter<OrderDetailsView>? = null

    /**
     * This default model is replaced in initViews by the "order" argument, whose order_id is used
     * for loading and for the reorder action.
     */
    private var order: OrdersListResponse.Data.ModelOrder = OrdersListResponse.Data.ModelOrder()

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_details_main
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.txt_default_title).text = "Order Details"

        // Both !! operators throw NullPointerException if the fragment has no arguments or no
        // parcelable stored under "order".
        order = arguments!!.getParcelable("order")!!
        adapter = OrderDetailsPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // The tabs take their labels from the adapter's getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))

    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener {
            // Pops the back stack of the manager that holds this fragment; nothing happens while
            // it is detached and the manager is null.
            if (fragmentManager != null) fragmentManager?.popBackStack()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = OrderDetailsPresenter()
        // attachView comes before loadOrderDetails, so the view is attached before the load
        // request is made.
        presenter!!.attachView(this)
        presenter?.loadOrderDetails(order.order_id.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Results can arrive after the fragment is detached; getString needs an attached fragment
        // and throws IllegalStateException otherwise.
        if (isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                msg
            )
        }
    }

    override fun showOrderDetails(orderDetailsResponse: OrderDetailsResponse) {

        // Passes this fragment, which implements OrderDetailsCallback; onOrderDetails below
        // handles that callback.
        val orderDetailsFragment = OrderDetailsFragment(this)
        var bundle = Bundle()

        bundle.putParcelable("order", order)
        bundle.putParcelable("orderDetailsResponse", orderDetailsResponse)
        orderDetailsFragment.arguments = bundle

        val orderDetailsItemsFragment = OrderDetailsItemsFragment()
        // A fresh Bundle keeps the two pages from sharing one arguments object.
        bundle = Bundle()

        bundle.putParcelable("order", order)
        bundle.putParcelable("orderDetailsResponse", orderDetailsResponse)
        orderDetailsItemsFragment.arguments = bundle

        // Pages are inserted at index 0 and 1. A second call would insert the new pair at those
        // indexes and push the older pair to 2 and 3, leaving four pages.
        adapter.addFragment(orderDetailsFragment, "ORDER DETAILS", 0)
        adapter.addFragment(orderDetailsItemsFragment, "ORDERED ITEMS", 1)

        // Without this, the ViewPager keeps the old page count.
        adapter.notifyDataSetChanged()
    }

    override fun showCancelReasons(reasons: ArrayList<CancelOrderReasonResponse.Data?>) {

    }

    override fun showCancelResult(result: String) {
        // Posts a new ListItemOrder to every NYBus subscriber of that type before the dialog and
        // the back navigation.
        NYBus.get().post(ListItemOrder())

        val data = CommonDialogData(
            mobile_msg = result,
            lottie_status = "lottie/order_cancelled.json"
        )
        // The dialog carries the result text and a Lottie animation path, and then this fragment
        // is popped.
        showMessageDialog(
            secondDialogType,
            "Success",
            result,
            null,
            data
        )

        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }

    override fun showInvoice(invoice: String) {
        // Posts, shows the dialog and pops this fragment. It then adds a CartFragment over
        // rootLayout with a back-stack entry, so back returns from the cart.
        NYBus.get().post(ListItemOrder())

        showMessageDialog(
            secondDialogType,
            "Success",
            invoice,
            null
        )

        if (fragmentManager != null) {
            fragmentManager?.popBackStack()
        }

        val cartFragment = CartFragment()
        // This local copy shadows the property and lets the compiler treat it as non-null. It is
        // read after the pop above.
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            if (fragmentTransaction != null) {
                fragmentTransaction
                    .add(R.id.rootLayout, cartFragment)
                fragmentTransaction?.addToBackStack(null)
                fragmentTransaction?.commit()
            }
        }

    }

    override fun showLoading() {
        super.showLoading()
        // view? makes a call after the view is destroyed do nothing instead of throwing.
        val image = view?.findViewById<RelativeLayout>(R.id.progressbar)
        if (image != null)
            image.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val image = view?.findViewById<RelativeLayout>(R.id.progressbar)
        if (image != null)
            image.visibility = View.GONE
    }

    @Subscribe
    fun onEvent(orderDetailsResponse: OrderDetailsResponse) {
        // Routes on action_method; a value that matches none of the four constants does nothing.
        // For example, onPressPayNow opens PaymentMethodsFragment with the order id, the full
        // data, the payable amount and the lower-cased order type.
        when (orderDetailsResponse.data.action_method) {
            AppConstants.instance.onPressConfirm -> {
                val acceptOrderFragment = AcceptOrderFragment()
                val bundle = Bundle()
                bundle.putString(
                    "order_id",
                    orderDetailsResponse.data.order_id.toString()
                )
                acceptOrderFragment.arguments = bundle
                addFragment(acceptOrderFragment, "acceptOrder")
            }
            AppConstants.instance.onPressPayNow -> {
                val paymentMethodsFragment = PaymentMethodsFragment()
                val bundle = Bundle()
                bundle.putString("from", "order_details")
                bundle.putString("order_id", orderDetailsResponse.data.order_id.toString())
                bundle.putParcelable("order_details", orderDetailsResponse.data)
                bundle.putString("payable_amount", orderDetailsResponse.data.payable_amount)
                // !! throws if order_type is null; toLowerCase with no argument uses the default
                // locale.
                val orderType = orderDetailsResponse.data.order_type!!.toLowerCase()
                bundle.putString("order_type", orderType)
                paymentMethodsFragment.arguments = bundle
                addFragment(paymentMethodsFragment, "paymentmethods")
            }
            AppConstants.instance.onPressReorder -> {
                // This branch uses the order id from the fragment arguments, not the one carried
                // by the event.
                presenter?.downloadInvoice(order.order_id.toString())
            }
            AppConstants.instance.onPressViewReport -> {
                // Stored in fields first so that a permission grant can resume the same download.
                invoiceNumber = orderDetailsResponse.data.order_id.toString()
                pdfUrl = orderDetailsResponse.data.report_url
                downloadPdfWithPermission(invoiceNumber, pdfUrl)
            }
        }
    }

    @Subscribe
    fun onEvent(orderDetailsHolder: OrderDetailsHolder) {
        // Builds the same arguments as onOrderDetails, but reads them from the holder's wrapped
        // response.
        val prescriptionUploadFragment = PrescriptionUploadFragment()
        val bundle1 = Bundle()
        bundle1.putString(
            "upload_prescription_to_order",
            orderDetailsHolder.orderDetails.data.upload_prescription_to_order
        )
        bundle1.putString("type", "upload_to_placedorder")
        bundle1.putString("addtoorder", "addtoorder")
        bundle1.putString("order_id", orderDetailsHolder.orderDetails.data.order_id.toString())
        prescriptionUploadFragment.arguments = bundle1
        addFragment(prescriptionUploadFragment, "uploadPresciption")
    }

    @Subscribe
    fun onEvent(diagnosticTestBox: DiagnosticTestBox) {
        addFragment(
            DiagnosticTestDetailsFragment.getInstance(diagnosticTestBox.diagnosticTest),
            "diagnosticTestDetails"
        )
    }

    @Subscribe
    fun onEvent(showOrderedItemsEvent: ShowOrderedItemsEvent) {
        // Index 1 is the ordered-items page once showOrderDetails has added its two pages.
        requireView().findViewById<ViewPager>(R.id.viewpager).currentItem = 1
    }

    @Subscribe
    fun onEvent(cancelOrderRequest2: CancelOrderRequest2) {
        // The id, reason and comment are passed through unchanged.
        presenter?.cancelOrder(
            cancelOrderRequest2.orderId,
            cancelOrderRequest2.reason,
            cancelOrderRequest2.comment
        )
    }

    @Subscribe
    fun onEvent(holder: ProductListHolder) {
        addFragment(
            ReturnProductsSelectFragment.newInstance(holder.products, holder.title),
            "reasonListing"
        )
    }

    @Subscribe
    fun onEvent(model: OrderDetailsResponse.Data.ModelInvoice) {
        // Invoice downloads share the report path: the fields are stored, then the permission
        // check runs.
        invoiceNumber = model.invoice_number
        pdfUrl = model.invoice_pdf
        downloadPdfWithPermission(invoiceNumber, pdfUrl)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 1002 is the code that downloadPdfWithPermission requests with. Only the first result
            // is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first entry requested. A
            // denial ends the flow with no message.
            1002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPdf(invoiceNumber, pdfUrl)
                }
            }
        }
    }

    private fun downloadPdfWithPermission(invoiceNumber: String, pdfUrl: String) {
        // Only write access is checked, but both read and write are requested when it is missing.
        if (PermissionHelper.isPermissionGranted(
                context!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            downloadPdf(invoiceNumber, pdfUrl)
        } else {
            requestAppPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                1002
            )
        }
    }

    private fun downloadPdf(invoiceNumber: String, pdfUrl: String) {
        showLoading()
        // pdfUrl is passed whole to getRawResponse on the staging client.
        val retro = ApiClient.getStagingClient().create(ApiService::class.java)
        retro.getRawResponse(pdfUrl)
            .enqueue(object : ApiCallback<ResponseBody?>() {
                override fun showError(msg: String) {
                    // The isAdded guard skips both the loading reset and the dialog when the
                    // fragment is already detached.
                    if (isAdded) {
                        hideLoading()
                        CommonUtils.showErrorDialog(
                            activity,
                            getString(R.string.error_title),
                            msg
                        )
                    }
                }

                override fun handleSuccess(t: Response<ResponseBody?>) {
                    hideLoading()
                    try {
                        // Writes to examplestore under the external storage root, named after
                        // invoiceNumber. For example, "INV12" becomes .../examplestore/INV12.pdf,
                        // and FileOutputStream overwrites any existing file of that name.
                        val path =
                            Environment.getExternalStorageDirectory()
                                .toString() + "/examplestore/"
                        val dir = File(path)
                        // The mkdirs result is ignored; if the directory is missing,
                        // FileOutputStream throws and the catch below shows it as a toast.
                        dir.mkdirs()
                        val file = invoiceNumber + ".pdf"
                        val futureStudioIconFile = File(dir, file)
                        val fileOutputStream =
                            FileOutputStream(futureStudioIconFile)
                        // use closes both streams even when the copy fails; a null body makes !!
                        // throw, which ends in the same toast.
                        fileOutputStream.use { output ->
                            t.body()!!.byteStream().use { input -> IOUtils.copy(input, output) }
                        }
                        openPdfFile(futureStudioIconFile)
                    } catch (e: Exception) {
                        CommonUtils.showToast(activity, e.toString())
                    }
                }
            })
    }

    fun openPdfFile(pdfFile: File) {
        val path = context?.applicationContext?.packageName
        // The authority is the package name plus ".myfileprovider" and must match a FileProvider
        // declared in the manifest, otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(
            context!!,
            "$path.myfileprovider", pdfFile
        )
        Log.d("PATH", "openPDFFile: $uri")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Without this grant, the viewer app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(uri, "application/pdf")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CommonUtils.showToast(activity, "PDF file viewer not available")
            DebugLog.log("Err ${e.message}")
        }
    }

    override fun onOrderDetails(orderDetailsResponse: OrderDetailsResponse) {
        // Called through OrderDetailsCallback and builds the same prescription-upload screen as
        // the OrderDetailsHolder event.
        val prescriptionUploadFragment = PrescriptionUploadFragment()
        val bundle1 = Bundle()
        bundle1.putString(
            "upload_prescription_to_order",
            orderDetailsResponse.data.upload_prescription_to_order
        )
        bundle1.putString("type", "upload_to_placedorder")
        bundle1.putString("addtoorder", "addtoorder")
        bundle1.putString("order_id", orderDetailsResponse.data.order_id.toString())
        prescriptionUploadFragment.arguments = bundle1
        addFragment(prescriptionUploadFragment, "uploadPresciption")
    }

    /**
     * Pages and titles live in two parallel lists that stay index-aligned, because addFragment
     * inserts into both at the same position.
     */
    inner class OrderDetailsPagerAdapter(fm: FragmentManager) :
        androidx.fragment.app.FragmentStatePagerAdapter(
            fm
        ) {
        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        override fun getItem(positionIndex: Int): Fragment {
            return fragments[positionIndex]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * position must be between 0 and the current size, otherwise ArrayList.add throws
         * IndexOutOfBoundsException.
         */
        fun addFragment(fragment: Fragment, title: String, position: Int) {
            fragments.add(position, fragment)
            titles.add(position, title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }


}
