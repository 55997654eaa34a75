/*
 * Collects a patient's description of the health issue and any report images before an e-clinic
 * appointment is booked or edited. The booking request, family member, time slot and doctor come
 * in through fragment arguments. Report URLs live in one list whose first entry is the
 * "ADD_PRESCRIPTION" placeholder, which the click handler treats as the add action. Images from
 * the camera or gallery are compressed and uploaded to the CDN, and only the returned URL joins
 * the list. On confirm, booking mode builds a new request and opens the confirmation fragment,
 * while edit mode sends an update through the presenter; booking mode also caches the description
 * and reports in FastSave.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.belravel.b2c.data.network.models.other.eClinic.PatientConsultationDetailsCacheModel
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.requests.eClinic.EClinicBookAnAppointmentRequest
import com.belravel.b2c.data.network.models.requests.eClinic.PatientDetailsOperation
import com.belravel.b2c.data.network.models.requests.eClinic.UpdateEClinicAppointmentDetailRequest
import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import com.belravel.b2c.data.network.models.responses.eClinic.GetDoctorSlotResponse
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.adapter.PrescriptionAdapter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorPresenter
import com.belravel.b2c.ui.fragments.eclinic.selectdoctor.SelectDoctorView
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou.PrescriptionsUploadedByYouFragment
import com.belravel.b2c.utils.CdnUploader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.belravel.b2c.utils.view.setEnabledAnimated
import com.mecure.smartbuy.R

import app.api.callback.FloatCallback
import app.event.PrescriptionImagesHolder
import app.shared.core.events.AppointmentDetailUpdatedEvent
import app.base.fragment.BaseFragment

import id.zelory.compressor.Compressor

import kotlinx.android.synthetic.main.fragment_patient_medical_details.*

import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.appizona.yehiahd.fastsave.FastSave
import com.darsh.multipleimageselect.models.Image
import com.sandrios.sandriosCamera.internal.SandriosCamera

/**
 * Implements SelectDoctorView so the presenter can report the appointment-update result through
 * onUpdateAppointmentDetailSuccess or onUpdateAppointmentDetailAlt.
 */
class PatientMedicalDetailsFragment : BaseFragment(), SelectDoctorView {

    /**
     * Assigned in setupReportList, which onViewCreated calls; upload callbacks and
     * addUploadedReport dereference it, so they must not run before that.
     */
    private lateinit var mAdapter: PrescriptionAdapter
    /**
     * Upload-options bottom sheet built once in showUploadOptions and reshown from several paths:
     * the add tile, a granted permission request and a cancelled gallery pick.
     */
    lateinit var dialog: BottomSheetDialog
    private var progressDialog: ProgressDialog? = null
    private var presenter: SelectDoctorPresenter<SelectDoctorView>? = null
    /**
     * Request code for the album picker; onActivityResult reacts to this code only.
     */
    private var imageRequestCode = 2
    /**
     * Sent as the "limit" extra to AlbumSelectActivity, capping how many images one gallery pick
     * returns.
     */
    private var imageLimit = 5
    /**
     * Trimmed description text: seeded from the request argument, updated by the TextWatcher and
     * the confirm click, and written to the cache by saveConsultationDetails.
     */
    private var healthIssue = ""
    private var selectedFamilyData: MyFamily? = null
    private var doctorDetails: GetDoctorSlotResponse.Data.DrInfo? = null
    private var selectedTimeSlot: GetDoctorSlotResponse.Data.Slot.Time.Minute? = null
    private var eClinicBookAnAppointmentRequestModel: EClinicBookAnAppointmentRequest? = null
    /**
     * Falls back to booking mode when the argument is absent; it decides the button label, whether
     * the confirmation text shows, whether onDestroy caches, and what confirm does.
     */
    private var pageOperation: PatientDetailsOperation =
        PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE

    /**
     * Rebuilt from mReportList on each confirm press with the placeholder stripped, so repeated
     * presses never accumulate duplicates.
     */
    private var reportListToBeSubmitted: ArrayList<String> = ArrayList()
    /**
     * Backing list shared with the adapter; index 0 holds "ADD_PRESCRIPTION" and the report URLs
     * follow, so every change here must be followed by notifyDataSetChanged.
     */
    private var mReportList: ArrayList<String> = ArrayList()

    companion object {
        // Packs the five values as parcelables under the keys that initViews reads back.
        fun newInstance(
            pageOperation: PatientDetailsOperation,
            request: EClinicBookAnAppointmentRequest,
            selectedFamilyMember: MyFamily,
            timeSlot: GetDoctorSlotResponse.Data.Slot.Time.Minute,
            doctorInfo: GetDoctorSlotResponse.Data.DrInfo
        ): PatientMedicalDetailsFragment {

            val fragment = PatientMedicalDetailsFragment()

            val args = Bundle()
            args.putParcelable("page_operation", pageOperation)
            args.putParcelable("request", request)
            args.putParcelable("family", selectedFamilyMember)
            args.putParcelable("time_slot", timeSlot)
            args.putParcelable("doctor_details", doctorInfo)

            fragment.arguments = args

            return fragment
        }
    }

    @Suppress("DEPRECATION")
    override fun initViews() {

        setupProgressBar()

        val cachedData =
            FastSave.getInstance()
                .getObject("patient_consultation_details", PatientConsultationDetailsCacheModel::class.java)

        // Stores an empty cache model only when nothing is cached yet; an existing entry from an
        // earlier visit is left as it is.
        if (cachedData == null) {
            FastSave.getInstance()
                .saveObject(
                    "patient_consultation_details",
                    PatientConsultationDetailsCacheModel()
                )
        }

        if (arguments?.containsKey("page_operation")!!) {
            pageOperation = arguments?.getParcelable<PatientDetailsOperation>("page_operation")!!
        }
        if (arguments?.containsKey("request")!!) {
            eClinicBookAnAppointmentRequestModel = arguments?.getParcelable("request")
        }
        if (arguments?.containsKey("family")!!) {
            selectedFamilyData = arguments?.getParcelable("family")
        }
        if (arguments?.containsKey("time_slot")!!) {
            selectedTimeSlot = arguments?.getParcelable("time_slot")
        }
        if (arguments?.containsKey("doctor_details")!!) {
            doctorDetails = arguments?.getParcelable("doctor_details")
        }

        txt_default_title?.text =
            getString(R.string.patient_medical_details_title)

        // The button label follows the mode; pageOperation is already read from the arguments
        // above.
        when (pageOperation) {
            PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE -> {
                txtConfirm.text =
                    getString(R.string.button_confirm)
            }
            PatientDetailsOperation.HIT_EDIT_API -> {
                txtConfirm.text =
                    getString(R.string.button_update_patient_details)
            }
        }

        // Only builds the bottom sheet; it is shown later by user actions.
        showUploadOptions()
    }

    /**
     * Non-cancelable, so the user cannot dismiss it mid-upload; only the upload callbacks dismiss
     * it.
     */
    private fun setupProgressBar() {
        progressDialog = ProgressDialog(context!!)
        progressDialog?.setMessage("Loading...")
        progressDialog?.setCancelable(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_patient_medical_details
    }

    /**
     * Besides the base handling, the error is shown to the user in a message dialog.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        showMessageDialog(firstDialogType, "Message", msg, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter lives for this view, and only the edit path calls it.
        presenter = SelectDoctorPresenter<SelectDoctorView>()
        presenter?.attachView(this)

        bindConfirmationDetails()
        setupReportList()

        img_default_back.setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    /**
     * Only booking mode caches here; edit mode never writes the consultation cache on destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pageOperation == PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE) {
            saveConsultationDetails()
        }
    }

    /**
     * When nothing is cached, an empty model is written and the current text and reports are not
     * saved. Otherwise the data is replaced with the current description and the reports minus the
     * placeholder, e.g. ["ADD_PRESCRIPTION","u1","u2"] is cached as ["u1","u2"].
     */
    private fun saveConsultationDetails() {
        val cachedData =
            FastSave.getInstance()
                .getObject("patient_consultation_details", PatientConsultationDetailsCacheModel::class.java)

        if (cachedData == null) {
            FastSave.getInstance()
                .saveObject("patient_consultation_details", PatientConsultationDetailsCacheModel())
        } else {
            // Works on a copy so stripping the placeholder does not alter mReportList, which the
            // adapter is still showing.
            var reports: ArrayList<String> = ArrayList()
            reports.addAll(mReportList)
            val description = healthIssue
            reports = removeInitialItemForAddingImage(reports)
            cachedData.data = PatientConsultationDetailsCacheModel.Data(description, reports)

            FastSave.getInstance()
                .saveObject("patient_consultation_details", cachedData)
        }
        // In the branch that found no cached entry, this logs null.
        DebugLog.log("CONSULTATION = $cachedData")
    }

    /**
     * Removes only the first "ADD_PRESCRIPTION" in place and returns the same list object; a list
     * without it comes back unchanged.
     */
    private fun removeInitialItemForAddingImage(reports: ArrayList<String>): ArrayList<String> {
        val index = reports.indexOf("ADD_PRESCRIPTION")
        if (reports.size > 0 && index != -1) {
            reports.removeAt(index)
        }
        return reports
    }

    private fun bindConfirmationDetails() {
        val date = selectedTimeSlot?.date
        val timestamp = selectedTimeSlot?.appointment_date_time
        // With a UTC appointment timestamp, both time and date are formatted from it in the
        // device's terms; without one, the slot's own time and date strings are used.
        val time =
            if (timestamp == null || timestamp.isEmpty()) {
                selectedTimeSlot?.time
            } else {
                DateExperienceUtils.reformatUtcDate(timestamp, "hh:mm a")
            }

        val dateDisplay =
            if (timestamp == null || timestamp.isEmpty()) {
                // Builds the day number, then the suffix CommonUtils.getDaySuffix gives for it,
                // then month and year, all parsed from the yyyy-MM-dd slot date.
                val dayNumber = CommonUtils.convertDateFormat(date, "yyyy-MM-dd", "d")
                "${dayNumber}${CommonUtils.getDaySuffix(dayNumber.toInt())} ${CommonUtils.convertDateFormat(date, "yyyy-MM-dd", "MMM yyyy")}"
            } else {
                DateExperienceUtils.reformatUtcDate(timestamp, "d MMM yyyy")
            }

        // On API 24 and above the flag-taking fromHtml is used and older versions use the
        // single-argument form; the <b> tags render date and time in bold.
        val dialogMessage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "You are about to book Doctor Appointment on <b>$dateDisplay</b> at <b>$time</b> for ${selectedFamilyData?.first_name} ${selectedFamilyData?.last_name}",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml("You are about to book Doctor Appointment on <b>$dateDisplay</b> at <b>$time</b> for ${selectedFamilyData?.first_name} ${selectedFamilyData?.last_name}")
            }

        // Edit mode hides the booking message, although its text is still set below.
        when (pageOperation) {
            PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE -> {
                txtConfirmationDialogContent.visibility = View.VISIBLE
            }
            PatientDetailsOperation.HIT_EDIT_API -> {
                txtConfirmationDialogContent.visibility = View.GONE
            }
        }

        txtConfirmationDialogContent.text = dialogMessage

        // The request argument and its health_issue must be non-null, or the !! throws.
        healthIssue = eClinicBookAnAppointmentRequestModel?.health_issue!!

        // With no description the confirm button starts disabled and the placeholder hint shows.
        if (healthIssue.isEmpty()) {
            llPlaceHolderSection.visibility = View.VISIBLE
            txtConfirm.setEnabledAnimated(false)
        } else {
            etConfirmationDescription.setText(healthIssue)
            llPlaceHolderSection.visibility = View.GONE
            txtConfirm.setEnabledAnimated(true)
        }

        etConfirmationDescription.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Whitespace-only input counts as empty, so it disables confirm just as clearing the
            // field does.
            override fun afterTextChanged(editable: Editable?) {
                healthIssue = editable.toString().trim()
                if (editable.toString().trim().isEmpty()) {
                    llPlaceHolderSection.visibility = View.VISIBLE
                    txtConfirm.setEnabledAnimated(false)
                } else {
                    llPlaceHolderSection.visibility = View.GONE
                    txtConfirm.setEnabledAnimated(true)
                }
            }
        })

        // Focuses the description and opens the keyboard so the user can type straight away.
        etConfirmationDescription.requestFocus()
        toggleKeyboard(etConfirmationDescription, true)

        // Re-reads the field on click rather than trusting healthIssue; empty text only reveals
        // the validation message and sends nothing.
        txtConfirm.setOnClickListener {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            healthIssue = etConfirmationDescription.text.toString().trim()
            if (healthIssue.isEmpty()) {
                txtConfirmationDescriptionValidation.visibility = View.VISIBLE
            } else {
                toggleKeyboard(etConfirmationDescription, false)

                // The member's dob must be present and arrive as dd-MM-yyyy; it is sent as
                // yyyy-MM-dd.
                val dobFormat =
                    CommonUtils.convertDateFormat(selectedFamilyData?.dob!!, "dd-MM-yyyy", "yyyy-MM-dd")
                // GET CURRENT TIMEZONE //
            var timeZone = ""
            // If reading the default zone throws, timeZone stays an empty string and is sent that
            // way.
            try {
                timeZone = TimeZone.getDefault().id
            } catch (e: Exception) {

            }

                // Copies the current adapter list, placeholder included; the next call strips the
                // placeholder.
                reportListToBeSubmitted.clear()
                reportListToBeSubmitted.addAll(mReportList)

                // The strip happens in place on reportListToBeSubmitted, so the JSON and
                // reportList below both exclude it, e.g. ["ADD_PRESCRIPTION","u1"] becomes the
                // JSON ["u1"].
                val reportJsonArray =
                    Gson().toJsonTree(removeInitialItemForAddingImage(reportListToBeSubmitted)).asJsonArray

                when (pageOperation) {
                    PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE -> {
                        // A fresh request is built from the slot, doctor and family arguments
                        // instead of copying the incoming request; every !! here requires that
                        // value to be present, while appointment_date_time may stay null.
                        val request = EClinicBookAnAppointmentRequest()
                        request.doctor_id = doctorDetails?.id!!
                        request.appointment_date_time = timestamp
                        request.appointment_date = date!!
                        request.appointment_time = time!!
                        // The slot's meridies is lowercased with the default locale before it is
                        // sent as dayTime.
                        request.dayTime = selectedTimeSlot?.meridies?.lowercase(Locale.getDefault())!!
                        request.patient_id = selectedFamilyData?.id.toString()
                        request.first_name = selectedFamilyData?.first_name!!
                        request.last_name = selectedFamilyData?.last_name!!
                        request.dob = dobFormat
                        request.gender = selectedFamilyData?.gender!!
                        request.health_issue = healthIssue
                        request.timezone = timeZone
                        request.reports = reportJsonArray.toString()
                        request.reportList = reportListToBeSubmitted

                        DebugLog.log("REQUEST - $request")
                        DebugLog.log("REPORTS - $reportJsonArray")

                        // Caches the text and reports before navigating away; onDestroy saves them
                        // again if this fragment is destroyed.
                        saveConsultationDetails()

                        addFragment(
                            DoctorSlotConfirmationFragment.newInstance(
                                request,
                                selectedFamilyData!!,
                                selectedTimeSlot!!,
                                doctorDetails!!
                            ), "doctorSlotConfirmation"
                        )
                    }
                    // Edit mode sends only the appointment id, the description and the report
                    // JSON, and the result returns through the presenter callbacks below.
                    PatientDetailsOperation.HIT_EDIT_API -> {
                        presenter?.updateAppointmentDetail(
                            UpdateEClinicAppointmentDetailRequest(
                                eClinicBookAnAppointmentRequestModel?.appointmentId!!,
                                healthIssue,
                                reportJsonArray.toString()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Along with the base loading state, the inline progress bar is shown; hideLoading reverses
     * it.
     */
    override fun showLoading() {
        super.showLoading()
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * The placeholder always comes first, followed by any reports already on the request, so edit
     * mode starts with the existing attachments.
     */
    private fun setupReportList() {
        mReportList.clear()
        mReportList.add("ADD_PRESCRIPTION")
        eClinicBookAnAppointmentRequestModel?.reportList?.let {
            mReportList.addAll(it)
        }
        rvReports?.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
        // The adapter passes back the clicked entry and a delete flag, which onReportClicked
        // routes.
        mAdapter = PrescriptionAdapter(
            context!!,
            mReportList
        ) { imageUrl: String, isDelete: Boolean ->
            onReportClicked(
                imageUrl,
                isDelete
            )
        }
        rvReports?.setHasFixedSize(true)
        rvReports.adapter = mAdapter
    }

    /**
     * Each option dismisses the sheet before acting, so a later permission grant or a cancelled
     * gallery pick can reopen it cleanly.
     */
    private fun showUploadOptions() {
        val view = layoutInflater.inflate(R.layout.bottom_sheet_prescription_upload_options, null)
        dialog = BottomSheetDialog(activity!!)
        dialog.setContentView(view)
        val llCamera = view.findViewById<View>(R.id.llCamera) as LinearLayout
        val llGallery = view.findViewById<View>(R.id.llGallery) as LinearLayout
        val llAlreadyUploaded = view.findViewById<View>(R.id.llAlreadyUploaded) as LinearLayout
        // The camera needs write-storage, audio and camera permissions; the request also asks for
        // read-storage and uses code 1003.
        llCamera.setOnClickListener {
            dialog.dismiss()
            if (context?.let { ctx ->
                    PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) && PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.RECORD_AUDIO
                    ) && PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.CAMERA
                    )
                }!!
            ) {
                launchImagePicker()
            } else {
                // After a grant, onRequestPermissionsResult reopens the sheet rather than
                // launching the camera, so the user picks the source again.
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    ), 1003
                )
            }
        }
        // The gallery checks only write storage, and its request uses code 1002.
        llGallery.setOnClickListener {
            dialog.dismiss()
            if (context?.let { ctx ->
                    PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }!!) {
                openAlbumSelect()
            } else {
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1002
                )
            }
        }
        // Opens the list of prescriptions uploaded earlier with the "all" argument.
        llAlreadyUploaded.setOnClickListener {
            dialog.dismiss()
            addFragment(
                PrescriptionsUploadedByYouFragment.newInstance("all"),
                "prescriptionUploadedByMe"
            )
        }
    }

    /**
     * A successful pick queues each returned path for upload; a cancelled pick reopens the options
     * sheet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == imageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK pick must carry an intent with the "images" list, or the !! calls
                // throw.
                data!!.getParcelableArrayListExtra<Image>("images").let {
                    DebugLog.log(it!!.size)
                    for (allPhotosModel in it) {
                        queueImageUpload(allPhotosModel.path)
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                dialog.show()
            }
        }
    }

    // Attempt to launch the camera
    private fun launchImagePicker() {
        // The capture callback passes the file path of the captured media into the same upload
        // queue used by gallery picks.
        SandriosCamera.with(activity).setVideoFileSize(1).setShowPicker(false).setShowPickerType(13).setMediaAction(101)
            .launchCamera { model ->
                Log.e("File", "" + model.path)
                Log.e("Type", "" + model.type)
                queueImageUpload(model.path)
            }
    }

    /**
     * The picker's result returns to onActivityResult under imageRequestCode.
     */
    private fun openAlbumSelect() {
        val intent = Intent(activity, AlbumSelectActivity::class.java)
        intent.putExtra("limit", imageLimit)
        startActivityForResult(intent, imageRequestCode)
    }

    /**
     * Uploads are skipped while the fragment is detached, since the callbacks would have no views
     * to update.
     */
    private fun queueImageUpload(path: String) {
        if (isAdded) {
            progressDialog?.show()
            uploadImage(path)
        }
    }

    /**
     * Files go to a per-user folder built from the cached user id. If compression throws, the
     * original file is uploaded instead. On success the CDN URL is appended, the list is refreshed
     * and scrolled to the new last item.
     */
    private fun uploadImage(path: String?) {
        val user =
            FastSave.getInstance()
                .getObject(
                    "user_data", OnVerifyOTPresponse.Data.Userdata::class.java
                )
        val paths = "/hello_doc/consultation/" + user?.id
        progressDialog?.show()
        // An upload starts only when an activity is attached and a path was given.
        if (activity != null && path != null) {
            val file: File =
                try {
                    Compressor(activity!!).compressToFile(File(path))
                } catch (e: Exception) {
                    File(path)
                }
            CdnUploader.uploadFile(activity!!, file, paths, object : FloatCallback {
                    override fun onSuccess(url: String) {
                        DebugLog.log("Upload success")
                        // The CDN callback can arrive after the fragment is gone, so the UI is
                        // touched only while it is added.
                        if (isAdded) {
                            progressDialog?.dismiss()
                            mReportList.add(url)
                            mAdapter.notifyDataSetChanged()
                            rvReports.smoothScrollToPosition(mReportList.size - 1)
                        }
                    }

                    // Progress amounts are ignored; the dialog only shows that an upload is
                    // running.
                    override fun onAmountReceived(amount: Float) {}
                    override fun onError(error: String) {
                        if (isAdded) {
                            DebugLog.log(error)
                            showMessageDialog(firstDialogType, "Message", error, null)
                            progressDialog?.dismiss()
                        }
                    }
                })
        }
    }

    /**
     * Each item must be a ModelPrescriptionImage with a non-null id and image_url, or the cast or
     * !! throws; each URL is appended in event order.
     */
    @Subscribe
    fun onEvent(event: PrescriptionImagesHolder) {
        for (i in event.prescriptionImages.indices) {
            addUploadedReport((event.prescriptionImages[i] as ModelPrescriptionImage).id!!, (event.prescriptionImages[i] as ModelPrescriptionImage).image_url!!)
        }
    }

    /**
     * Appends the path after the existing reports, refreshes the adapter and scrolls to the new
     * last item; the category argument is not stored.
     */
    private fun addUploadedReport(category: String, documentPath: String) {
        mReportList.add(documentPath)
        mAdapter.notifyDataSetChanged()
        rvReports.smoothScrollToPosition(mReportList.size - 1)
    }

    /**
     * Tapping the placeholder opens the upload options once the camera, audio and write-storage
     * permissions are all granted, and otherwise requests them with 1003. A delete tap asks for
     * confirmation, and any other tap opens the image full screen.
     */
    private fun onReportClicked(imageUrl: String, isDelete: Boolean) {
        if (imageUrl == "ADD_PRESCRIPTION") {
            if (context?.let { ctx ->
                    PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.CAMERA
                    ) && PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.RECORD_AUDIO
                    ) && PermissionHelper.isPermissionGranted(
                        ctx,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }!!
            ) {
                toggleKeyboard(etConfirmationDescription, false)
                dialog.show()
            } else {
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ), 1003
                )
            }
        } else if (isDelete) {
            // remove drops the first entry equal to this URL, so with duplicates only one copy
            // goes.
            AlertDialog.Builder(context).setMessage("Do you want to delete this image?")
                .setPositiveButton(
                    android.R.string.yes
                ) { _: DialogInterface?, _: Int ->
                    mReportList.remove(imageUrl)
                    mAdapter.notifyDataSetChanged()
                }.setNegativeButton(android.R.string.no, null).show()
        } else {
            val intent = Intent(activity, FullScreenActivity::class.java)
            intent.putExtra("image_url", imageUrl)
            startActivity(intent)
        }
    }

    /**
     * Codes 1002 and 1003 are handled alike. The loop stops at the first non-granted result, so
     * [GRANTED, DENIED] ends as DENIED and shows the error dialog. An empty result array leaves
     * the initial DENIED value and also shows the error.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1002, 1003 -> {
                var grantedAll = PackageManager.PERMISSION_DENIED
                // check if all permissions granted or not
                for (result in grantResults) {
                    grantedAll = result
                    if (grantedAll != PackageManager.PERMISSION_GRANTED) break
                }
                if (grantedAll == PackageManager.PERMISSION_GRANTED) {
                    dialog.show()
                } else {
                    CommonUtils.showErrorDialog(
                        context,
                        getString(R.string.notice_title),
                        getString(R.string.storage_write_document_upload_permission_deny_message)
                    )
                }
            }
        }
    }

    /**
     * Shows the server's mobile_msg and keeps the screen open so the user can change the details
     * and try again.
     */
    override fun onUpdateAppointmentDetailAlt(response: BaseResponse) {
        DebugLog.log("ERROR = $response")
        showMessageDialog(
            firstDialogType,
            "Message",
            response.mobile_msg,
            null
        )
    }

    /**
     * After the message, AppointmentDetailUpdatedEvent is posted on NYBus and the fragment pops
     * itself; because this is edit mode, onDestroy writes no cache.
     */
    override fun onUpdateAppointmentDetailSuccess(response: BaseResponse) {
        showMessageDialog(
            secondDialogType,
            "Message",
            response.mobile_msg,
            null,
            null
        )
        DebugLog.log("SUCCESS = $response")
        NYBus.get().post(AppointmentDetailUpdatedEvent())
        fragmentManager?.popBackStack()
    }

    override fun hideLoading() {
        super.hideLoading()
        progressBar?.visibility = View.GONE
    }
}
