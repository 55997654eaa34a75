/*
 * Lets the user collect prescription images from the camera, the gallery or prescriptions posted
 * by event, shows them in a horizontal list, then uploads them and submits the resulting URLs. A
 * bottom sheet of source options opens as soon as the views are built. Every chosen image goes
 * through addPrescriptionImage, which refreshes the adapter and sets the next button's label, and
 * that label then acts as the screen's state. Uploading runs as a chain: uploadImageAt handles one
 * image and its callback starts the next index, so only after the last image does
 * submitUploadedPrescriptions pass the comma-joined URLs to the presenter. The upload type from
 * the arguments selects the request and what onUploadSuccess does afterwards.
 */
package com.belravel.b2c.ui.fragments.youthberry.prescriptionupload

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shop.core.events.AddPrescriptionEvent
import app.shop.core.events.OrderPrescriptionsUploadedEvent
import app.event.PrescriptionImagesHolder
import app.cart.adapter.PrescriptionImageAdapter
import app.base.fragment.BaseFragment
import com.appizona.yehiahd.fastsave.FastSave
import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.darsh.multipleimageselect.models.Image
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.b2c.data.network.models.other.diagnostic.DiagnosticOrderProcessModel
import com.belravel.b2c.data.network.models.other.manageAddress.AddressListingResponse
import com.belravel.b2c.data.network.models.other.other.CommonDialogData
import com.belravel.b2c.data.network.models.other.other.ListItemOrder
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.requests.UploadPrescriptionsRequest
import com.belravel.b2c.data.network.models.responses.UploadPrescriptionResponse
import com.belravel.b2c.ui.fragments.webView.common.WebFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou.PrescriptionsUploadedByYouFragment
import com.belravel.b2c.utils.AppConstants
import com.belravel.b2c.utils.CdnUploader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.belravel.b2c.utils.ResultCallback
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.sandrios.sandriosCamera.internal.SandriosCamera
import com.timqi.sectorprogressview.ColorfulRingProgressView
import id.zelory.compressor.Compressor
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PrescriptionUploadFragment : BaseFragment(), UploadPrescriptionView {
    /**
     * Backing list shared with PrescriptionImageAdapter; it is mutated in place so the adapter
     * sees changes after notifyDataSetChanged, and indexes in it are the positions used by the
     * upload chain.
     */
    lateinit var prescriptionImages: ArrayList<ModelPrescriptionImage>
    /**
     * URLs collected during one upload chain in image order; cleared when the chain restarts at
     * position 0.
     */
    lateinit var uploadedFileUrls: ArrayList<String>
    lateinit var cartAdapter: RecyclerView.Adapter<*>
    lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Kept in step with prescriptionImages by updateSubmitButton; while true, cancelling the
     * bottom sheet does not pop this fragment.
     */
    private var hasPrescriptions = false
    private var selectedAddress: AddressListingResponse.Address? = null
    lateinit var uploadDialog: BottomSheetDialog
    private var presenter: UploadPrescriptionPresenter<UploadPrescriptionView>? = null
    /**
     * Request code matched in onActivityResult to recognise the album picker's result.
     */
    private var albumRequestCode = 2
    /**
     * Most images the album picker lets the user select in one pass.
     */
    private var albumLimit = 5
    /**
     * Read only when the arguments contain "addtoorder"; otherwise it stays an empty string when
     * sent with placed-order uploads.
     */
    private var orderId = ""
    var uploadType = ""
        private set

    /**
     * "1" hides the already-uploaded option in the bottom sheet; any other value shows it.
     */
    private var orderUploadFlag = ""

    override fun getLayoutId(): Int
        = R.layout.fragment_prescription_upload


    /**
     * The "type" argument must be present because of the non-null assertion, so creating this
     * fragment without getInstance arguments throws. The lists, adapter and bottom sheet are
     * created here, before any listener can add images.
     */
    override fun initViews() {
        val mTxtDefaultTitle = view!!.findViewById<TextView>(R.id.txt_default_title)
        mTxtDefaultTitle.text = getString(R.string.upload_prescription_title)
        val args = arguments
        if (args != null) {
            uploadType = args.getString("type")!!
            if (args.containsKey("upload_prescription_to_order")){
                orderUploadFlag = args.getString("upload_prescription_to_order")!!
            }
            if (args.containsKey("addtoorder")) {
                orderId = args.getString("order_id")!!
            }
        }
        val activity = activity!!
        layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        prescriptionImages = ArrayList()
        uploadedFileUrls = ArrayList()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerViewPrescriptions)
        recyclerView.setLayoutManager(layoutManager)
        cartAdapter = PrescriptionImageAdapter(activity, prescriptionImages, "upload", null, this)
        recyclerView.setAdapter(cartAdapter)
        val bottomSheetView: View = getLayoutInflater().inflate(R.layout.bottom_sheet_prescription_upload_options, null)
        uploadDialog = BottomSheetDialog(activity)
        uploadDialog.setContentView(bottomSheetView)
        // The options sheet opens immediately; cancelling it (back or tapping outside) goes
        // through popFragment, while choosing an option calls dismiss, which does not fire the
        // cancel listener.
        uploadDialog.show()
        uploadDialog.setOnCancelListener(DialogInterface.OnCancelListener {
            popFragment()
        })

        val llCamera = bottomSheetView.findViewById<LinearLayout>(R.id.llCamera)
        val llGallery = bottomSheetView.findViewById<LinearLayout>(R.id.llGallery)
        val llConsultation = bottomSheetView.findViewById<LinearLayout>(R.id.llDoctorConsultation)
        val llAlreadyUploaded = bottomSheetView.findViewById<LinearLayout>(R.id.llAlreadyUploaded)

        llCamera.setOnClickListener {
            uploadDialog.dismiss()
            // The camera path checks write storage, audio and camera, but the request also asks
            // for read storage; request code 1003 is answered in onRequestPermissionsResult by
            // opening the camera.
            if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            PermissionHelper.isPermissionGranted(context!!, Manifest.permission.RECORD_AUDIO) &&
                            PermissionHelper.isPermissionGranted(context!!, Manifest.permission.CAMERA)) {
                openImagePicker()
            } else {
                requestAppPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA), 1003)
            }
        }

        llGallery.setOnClickListener {
            uploadDialog.dismiss()
            // Only write storage is checked here; request code 1002 is answered in
            // onRequestPermissionsResult by opening the album picker.
            if (PermissionHelper.isPermissionGranted(context!!,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openAlbumSelect()
            } else {
                requestAppPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE), 1002)
            }
        }

        llConsultation.setOnClickListener { uploadDialog.dismiss() }

        llAlreadyUploaded.setOnClickListener {
            uploadDialog.dismiss()

            addFragment(PrescriptionsUploadedByYouFragment.newInstance(uploadType), "prescriptionUploadedByMe")

        }

        // With the default flag "0" from getInstance the already-uploaded option stays visible.
        if (orderUploadFlag == "1"){
            llAlreadyUploaded.visibility = View.GONE
        } else { llAlreadyUploaded.visibility = View.VISIBLE }
    }

    private fun openAlbumSelect() {
        val i = Intent(activity, AlbumSelectActivity::class.java)
        // set limit for image selection
        i.putExtra("limit", albumLimit)
        // start the Album Activity
        startActivityForResult(i, albumRequestCode)
    }

    /**
     * Leaves the screen only when no image has been added, so cancelling the sheet after picking
     * images keeps the user's selection.
     */
    private fun popFragment() {
        if (!hasPrescriptions && fragmentManager != null) {
            fragmentManager?.popBackStack()
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        super.onViewReady()
        requireView().findViewById<ImageView>(R.id.img_default_back).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                fragmentManager?.popBackStack()
            }
        })
        requireView().findViewById<TextView>(R.id.txt_next).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {

                // The button label doubles as state: it reads "UPLOAD PRESCRIPTION" only when the
                // list is empty (set by updateSubmitButton), so this branch reopens the source
                // sheet instead of uploading. Changing the label text there without changing this
                // comparison breaks the flow.
                if (requireView().findViewById<TextView>(R.id.txt_next).text.toString().toLowerCase() == "UPLOAD PRESCRIPTION".toLowerCase()) {

                    uploadDialog.show()

                } else if (prescriptionImages.size == 0) {

                    CommonUtils.showErrorDialog(activity, "Message", getString(R.string.upload_and_press_next))

                } else {

                    // Placed-order and diagnostic uploads start straight away; any other type
                    // first opens address selection, and its upload starts later from the Address
                    // event handler.
                    if (uploadType == "upload_to_placedorder") {
                        uploadImageAt(0)
                    } else if (uploadType == "diagnostic") {
                        this@PrescriptionUploadFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
                        uploadImageAt(0)
                    } else {
                        addFragment(DeliveryAddressFragment.createInstance("uploadPrescription"), "selectDeliveryAddress")
                    }

                }
            }
        })
        requireView().findViewById<TextView>(R.id.txt_attach_precription).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                uploadDialog.show()
            }
        })

        requireView().findViewById<TextView>(R.id.txtContinue).setOnClickListener {
            // Posts an AddPrescriptionEvent on the NYBus; this fragment has no subscriber for it.
            NYBus.get().post(AddPrescriptionEvent())
        }

        requireView().findViewById<TextView>(R.id.txt_valid_prescription_link).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: View) {
                addFragment(WebFragment.getInstance(
                        AppConstants.getPrescriptionUrl(), getString(R.string.what_is_valid_prescription_title)), "uploadPrescription")
                // Hides the keyboard after pushing the web page that explains a valid
                // prescription.
                toggleActivityKeyboard(false)
            }
        })
    }

    /**
     * Adds each image carried by the event with its own id and URL. Entries whose URL starts with
     * "https" are later passed through by uploadImageAt without being uploaded again.
     */
    @Subscribe
    fun onEvent(event: PrescriptionImagesHolder) {
        val prescriptionsImages = event.prescriptionImages
        for (i in 0 until prescriptionsImages.size) {
            addPrescriptionImage(prescriptionsImages[i].id,
                    prescriptionsImages[i].image_url)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created and attached here, so uploads submitted before this point would
        // find it null and be skipped by the safe calls.
        presenter = UploadPrescriptionPresenter<UploadPrescriptionView>()
        presenter!!.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the album picker result is handled; a cancel reopens the source sheet so the user
        // can choose again. The non-null assertions assume an OK result always carries the
        // "images" list.
        if (requestCode == albumRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The array list has the image paths of the selected images
                val images = data!!.getParcelableArrayListExtra<Image>("images")!!

                DebugLog.log(images.size)

                for (i in 0 until images.size) {
                    // The id is the image's index within this selection, so ids repeat across
                    // selections; removal therefore matches on URL, not id.
                    addPrescriptionImage(i.toString(), images[i].path)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // continue flow
                uploadDialog.show()
            }
        }
    }

    private fun openImagePicker() {
        // Each captured photo is added with the fixed id "1" and its local path, which
        // uploadImageAt later compresses and uploads.
        SandriosCamera.with(activity).setShowPickerType(1).setShowPicker(false).setMediaQuality(13).setMediaAction(101).launchCamera { model ->
            Log.e("File", "" + model.path)
            Log.e("Type", "" + model.type)
            addPrescriptionImage("1", model.path)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the options sheet so it does not outlive the fragment.
        uploadDialog.cancel()
    }

    /**
     * A presenter failure re-enables the buttons that uploadImageAt disabled, then shows the
     * message.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        setButtonsEnabled(true)
        CommonUtils.showErrorDialog(activity, "Message", msg)
    }

    /**
     * The posted address becomes selectedAddress, used by submitUploadedPrescriptions in the
     * default branch; the buttons are locked and the upload chain starts at index 0.
     */
    @Subscribe
    fun onEvent(event: AddressListingResponse.Address) {
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
        selectedAddress = event
        setButtonsEnabled(false)
        uploadImageAt(0)
    }

    /**
     * Single entry point for new images: it appends, refreshes the whole list and updates the
     * button label and card visibility.
     */
    private fun addPrescriptionImage(id: String?, url: String?) {
        prescriptionImages!!.add(ModelPrescriptionImage(id, url))
        cartAdapter!!.notifyDataSetChanged()
        updateSubmitButton()
    }

    /**
     * Besides the base behaviour, shows this screen's own progress bar; hideLoading hides it
     * again.
     */
    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts false, so an empty grantResults array (an interrupted request) is treated as
        // denied and shows the notice dialog.
        var allGranted = false
        when (requestCode) {
            1002 -> {
                for (result in grantResults) {
                    // The flag is overwritten per result and the loop stops at the first denial;
                    // for results granted, denied, granted the flag ends false.
                    allGranted = result == PackageManager.PERMISSION_GRANTED
                    if (!allGranted) {
                        break
                    }
                }
                if (allGranted) {
                    openAlbumSelect()
                } else {
                    CommonUtils.showErrorDialog(context,
                            getString(R.string.notice_title),
                            getString(R.string.storage_write_document_upload_permission_deny_message))
                }
            }
            1003 -> {
                for (result in grantResults) {
                    allGranted = result == PackageManager.PERMISSION_GRANTED
                    if (!allGranted) {
                        break
                    }
                }
                if (allGranted) {
                    openImagePicker()
                } else {
                    CommonUtils.showErrorDialog(context,
                            getString(R.string.notice_title),
                            getString(R.string.storage_write_document_upload_permission_deny_message))
                }
            }
        }
    }

    /**
     * Removes only the first entry whose URL matches, then returns, so a duplicate URL added twice
     * needs two removals.
     */
    fun removePrescriptionImage(image: ModelPrescriptionImage) {
        for (i in 0 until prescriptionImages.size) {
            if (prescriptionImages[i].image_url == image.image_url) {
                prescriptionImages.removeAt(i)
                cartAdapter.notifyDataSetChanged()
                updateSubmitButton()
                return
            }
        }
    }

    /**
     * Skips work when the fragment is not added, because the view lookups use non-null assertions.
     * With images the label depends on uploadType, e.g. "diagnostic" gives "CHECKOUT"; an empty
     * list restores "UPLOAD PRESCRIPTION", which the next button's click handler relies on.
     */
    private fun updateSubmitButton() {
        if (!isAdded) {
            return
        }
        if (prescriptionImages.size > 0) {
            hasPrescriptions = true
            view!!.findViewById<View>(R.id.cardViewPrescriptions).visibility = View.VISIBLE
            // The review text is only made visible here; the empty-list branch does not change it.
            view!!.findViewById<View>(R.id.txt_review_order).visibility = View.VISIBLE
            val txtNext = view!!.findViewById<TextView>(R.id.txt_next)
            txtNext.text = when (uploadType) {
                            "upload_to_placedorder" -> "START UPLOADING"
                            "diagnostic" -> "CHECKOUT"
                            else -> "PROCEED TO CHECKOUT"
                        }
        } else {
            hasPrescriptions = false
            view!!.findViewById<View>(R.id.cardViewPrescriptions).visibility = View.GONE
            val txtNext = view!!.findViewById<TextView>(R.id.txt_next)
            txtNext.text = "UPLOAD PRESCRIPTION"
        }
    }

    /**
     * Called once per upload chain, after the last image; URLs ["a", "b"] become "a,b".
     */
    fun submitUploadedPrescriptions() {
        val prescriptionImages = TextUtils.join(",", uploadedFileUrls)
        if (uploadType.equals("upload_to_placedorder")) {
            // Placed-order uploads send the joined URLs with orderId through a separate presenter
            // call.
            presenter?.uploadPrescriptionFiles(prescriptionImages, orderId)
        }
        else if (uploadType.equals("diagnostic")) {
            // Diagnostic uploads read the cached "diagnostic_details" object and send its family
            // member id; a null id is interpolated as the text "null".
            val diagonsticDetails = FastSave.getInstance().getObject("diagnostic_details", DiagnosticOrderProcessModel::class.java)
            presenter?.uploadPrescriptionData(UploadPrescriptionsRequest(prescriptionImages, uploadType, null, "${diagonsticDetails.myFamilyData?.id}"))
        } else {
            // Other types send the selected address id; if no Address event arrived, the string is
            // "null".
            presenter?.uploadPrescriptionData(UploadPrescriptionsRequest(prescriptionImages, uploadType,
                    "${selectedAddress?.id}"))
        }
    }

    /**
     * Diagnostic uploads stay on this screen and swap the main layout for a success panel.
     * Placed-order uploads notify listeners and go back. Other types clear the flow's fragments,
     * show a success dialog and open the orders screen.
     */
    override fun onUploadSuccess(response: UploadPrescriptionResponse) {
        if(uploadType.equals("diagnostic")){
            // The date is shown as a two-digit day, English short month name and four-digit year,
            // independent of the device locale.
            val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
            val d = Date()

            val calendar = Calendar.getInstance()
            d.time = calendar.timeInMillis

            val currentDate = sdf.format(d)
            requireView().findViewById<TextView>(R.id.txtDate).text = currentDate.toString()
            requireView().findViewById<LinearLayout>(R.id.llPrescriptionUploadSuccessView).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlMain).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtDescription).text = response.mobile_msg

            requireView().findViewById<TextView>(R.id.txt_default_title).text = ""
        } else {
            if (uploadType.equals("upload_to_placedorder")) {
                NYBus.get().post(OrderPrescriptionsUploadedEvent())
                fragmentManager?.popBackStack()
            } else {
                // Each tagged fragment is removed in its own transaction, only if found, before
                // the back stack is popped.
                var f = fragmentManager?.findFragmentByTag("uploadPresciption")
                if (f != null) {
                    fragmentManager?.beginTransaction()?.remove(f)?.commit()
                }
                f = fragmentManager?.findFragmentByTag("selectDeliveryAddress")
                if (f != null) {
                    fragmentManager?.beginTransaction()?.remove(f)?.commit()
                }
                f = fragmentManager?.findFragmentByTag("medcategories")
                if (f != null) {
                    fragmentManager?.beginTransaction()?.remove(f)?.commit()
                }
                fragmentManager?.popBackStack()
                // The dialog data carries the response's bullet messages and a bundled Lottie
                // animation path.
                val data = CommonDialogData(0, null, response.mobile_msg, null, null, 0f, null,
                        "", response.data.bullet_messages, "lottie/relax.json", null, null, null, null)
                showMessageDialog(secondDialogType, getString(R.string.success_title), response.mobile_msg, null, data)
                CommonUtils.showToast(activity, getString(R.string.order_page_redirection_message))
                addFragment(OrdersFragment.getInstance(), "orders")
                // Posts a ListItemOrder on the NYBus after the orders screen has been added.
                NYBus.get().post(ListItemOrder())
            }
        }
    }

    /**
     * Processes one image and continues through recursion or callbacks until the last index, so it
     * must be started at 0 on a non-empty list; position 0 also resets uploadedFileUrls. Buttons
     * stay disabled until an error path or the presenter's onError re-enables them.
     */
    fun uploadImageAt(position: Int) {
        setButtonsEnabled(false)
        if (position == 0) {
            uploadedFileUrls!!.clear()
        }
        // Images that already have an "https" URL are taken as uploaded; their URL is recorded and
        // the chain moves on without compression.
        if (prescriptionImages!![position].image_url!!.startsWith("https")) {
            uploadedFileUrls!!.add(prescriptionImages!![position].image_url!!)
            if (position == prescriptionImages!!.size - 1) {
                view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
                submitUploadedPrescriptions()
            } else {
                uploadImageAt(position + 1)
            }
            return
        }
        var filePath = prescriptionImages!![position].image_url
        // The extension is the text after the last dot; a path with no dot yields the whole path
        // as the extension.
        val strArrays = filePath!!.split(".")
        val extension = strArrays[strArrays.size - 1]
        // Name is seconds since the epoch, the position and the extension: 5000500 ms at position
        // 2 for "a.jpg" gives "5000-2.jpg".
        val fileName = System.currentTimeMillis() / 1000
        val docFileName = "$fileName-$position.$extension"
        // The compressed copy, not the original file, is what gets uploaded.
        val muti = Compressor(activity).compressToFile(File(filePath), docFileName)
        CdnUploader.uploadProfileImage(
                activity,
                muti,
                position,
                object : ResultCallback {
                    override fun onFloatValue(index: Int, value: Float) {
                        // Progress is routed to the list item at the same index as the image.
                        updateUploadProgress(index, value)
                    }

                    // On a message the chain stops here. The uploader has already shown its
                    // error dialog; the buttons are enabled again and the progress bar is hidden.
                    override fun onMessage(index: Int, message: String?) {
                        DebugLog.log(message)
                        setButtonsEnabled(true)
                        view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
                    }

                    // Despite its name this callback receives the uploaded image's URL and
                    // continues the chain: it records the URL, then either submits after the last
                    // index or uploads index + 1.
                    override fun onError(index: Int, image_url: String) {
                        DebugLog.log("Upload success")
                        uploadedFileUrls!!.add(image_url)
                        if (index == prescriptionImages!!.size - 1) {
                            view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
                            submitUploadedPrescriptions()
                        } else {
                            uploadImageAt(index + 1)
                        }
                    }

                })
    }

    /**
     * Enables or disables both the next and attach buttons together and swaps their backgrounds to
     * match; the isAdded guard protects the non-null view lookups when callbacks arrive after
     * detach.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        if (!isAdded) {
            return
        }
        val txtNext = view!!.findViewById<TextView>(R.id.txt_next)
        txtNext.isEnabled = enabled
        val txtAttachPriscriptionButton = view!!.findViewById<TextView>(R.id.txt_attach_precription)
        txtAttachPriscriptionButton.isEnabled = enabled
        val drawable = if (enabled) R.drawable.bg_verifyotp else R.drawable.btn_inactiveotp
        txtNext.setBackgroundResource(drawable)
        txtAttachPriscriptionButton.setBackgroundResource(drawable)
    }

    /**
     * Callbacks can arrive after the fragment leaves, hence the isAdded check.
     */
    fun updateUploadProgress(index: Int, imageUploadProgressCount: Float) {
        if (!isAdded) {
            return
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerViewPrescriptions)
        val recyclerManager = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // getChildAt counts only attached rows, so the adapter index is offset by the first
        // visible position: image 3 with first visible 2 maps to child 1. An off-screen row
        // returns null and its progress is skipped.
        val recyclerChild = recyclerView.getChildAt(index - recyclerManager) ?: return
        val progressLayout = recyclerChild.findViewById<RelativeLayout>(R.id.rl_progress)
        progressLayout.visibility = View.VISIBLE
        val customImageView = recyclerChild.findViewById<ColorfulRingProgressView>(R.id.upload_progress)
        customImageView.setPercent(imageUploadProgressCount)
    }

    companion object {
        /**
         * Always stores the type and the order flag; the flag defaults to "0", which keeps the
         * already-uploaded option visible.
         */
        fun getInstance(uploadType: String, uploadPrescriptionFlag: String = "0"): PrescriptionUploadFragment {
            val fragment = PrescriptionUploadFragment()
            val args = Bundle()
            args.putString("type", uploadType)
            args.putString("upload_prescription_to_order", uploadPrescriptionFlag)
            fragment.arguments = args

            return fragment
        }
    }
}
