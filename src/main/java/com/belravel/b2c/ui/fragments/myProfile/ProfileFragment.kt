/*
 * Shows and edits the signed-in user's profile: names, email, mobile, date of birth, gender, photo
 * and a list of selected HMO plans. The user record saved under "user_data" in FastSave fills the
 * form. MyProfilePresenter then loads the profile and hands it back through showUserData, which
 * saves it, appends its HMO entries and refills the form. The HMO list is shared by the adapter,
 * the save path and the NYBus handlers, which add entries, set policy numbers and remove entries.
 * Saving validates the form, uploads a changed photo through CdnUploader when needed, then calls
 * updateProfile; success posts two refresh events and leaves the screen.
 */
package com.belravel.b2c.ui.fragments.myProfile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.callback.FloatCallback
import app.event.HmoSelectionHolder
import app.event.PositionLabelHolder
import com.app.core.event.ProfileRefreshEvent
import app.client.core.events.ProfileUpdatedEvent
import app.base.fragment.BaseFragment
import com.appizona.yehiahd.fastsave.FastSave
import com.bumptech.glide.Glide

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import com.belravel.b2c.data.network.models.other.other.ModelProfile
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.fragments.bookwecare.myfamily.myfamily.MyFamilyFragment
import com.belravel.b2c.ui.fragments.hmo.HMOListFragment
import com.belravel.b2c.ui.fragments.hmo.SelectedHmoAdapter
import com.belravel.b2c.utils.CdnUploader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FetchPath
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import de.hdodenhof.circleimageview.CircleImageView
import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ProfileFragment : BaseFragment(), MyProfileView {

    /**
     * Set to true only after a picked image has been decoded and shown. validateAndSave reads it
     * to choose between uploading the photo first and saving at once.
     */
    private var photoChanged: Boolean = false

    private var profilePresenter: MyProfilePresenter<MyProfileView>? = null

    /**
     * File path resolved by FetchPath from the picked image's URI; uploadPhotoAndSave compresses
     * and uploads this file.
     */
    private var photoPath: String = ""
    /**
     * Starts as the stored photo URL and is replaced by the CDN URL after an upload succeeds. It
     * is the photo value sent in ModelProfile.
     */
    var photoUrl: String = ""
    /**
     * validateAndSave fills these fields from the form. The upload success callback reads them
     * later, so they keep the values present when Save was tapped.
     */
    var firstName = ""
    var lastName = ""
    var dob = ""
    var email = ""
    var gender = ""
    /**
     * Set from FastSave in loadUserData. Its id also names the uploaded photo file.
     */
    lateinit var userdata: OnVerifyOTPresponse.Data.Userdata
    /**
     * The same list instance is given to the adapter in initViews, so every in-place change
     * followed by notifyDataSetChanged appears on screen. It is lateinit, so showUserData and the
     * bus handlers must not run before initViews.
     */
    lateinit var list: ArrayList<HMODataSelected>
    lateinit var adapter: SelectedHmoAdapter
    private val rootView get() = root

    companion object Factory {
        /**
         * Stores the caller's tag under "from" in the fragment arguments.
         */
        fun newInstance(from: String): ProfileFragment {
            val fragment = ProfileFragment()
            val args = Bundle()
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_myprofile

    override fun initViews() {

        // The add-HMO link is shown only when the remote config flag is on.
        if (RemoteConfigManager.isHmoFeatureEnabled) {
            rootView.findViewById<TextView>(R.id.txtAddHMO).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.txtAddHMO).visibility = View.GONE
        }

        // The list is created before the adapter, because the adapter must hold this exact
        // instance.
        list = arrayListOf()
        adapter = SelectedHmoAdapter(list)
        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList).layoutManager =
            mLayoutManager
        rootView.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList).isNestedScrollingEnabled =
            false
        rootView.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList).adapter = adapter
        loadUserData()
    }

    /**
     * Refills the form from the object saved under "user_data". It runs from initViews and again
     * from showUserData after fresh data is saved, so unsaved edits in the fields are overwritten.
     * The mobile is shown as "+code-number", so country_code 91 and mobile 9876543210 give
     * "+91-9876543210".
     */
    private fun loadUserData() {
        userdata =
            FastSave.getInstance()
                .getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        dob = userdata.dob ?: ""
        val mobileNo = "+${userdata.country_code}-${userdata.mobile}"
        rootView.findViewById<EditText>(R.id.edtFname).setText(userdata.first_name)
        rootView.findViewById<EditText>(R.id.edtLname).setText(userdata.last_name)
        rootView.findViewById<EditText>(R.id.edtMobile).setText(mobileNo)
        rootView.findViewById<EditText>(R.id.edtEmail).setText(userdata.email)
        rootView.findViewById<TextView>(R.id.txtDate).text = dob
        photoUrl = userdata.photo ?: ""
        // A non-empty photo is loaded with a placeholder, and an empty string loads only the
        // placeholder drawable. A null photo is not equal to "", so it also takes the first
        // branch.
        var glide = if (userdata.photo != "") {

            val request = Glide.with(activity)
                .load(userdata.photo)
            request.placeholder(R.drawable.icon_img_pladeholder)
            request
        } else {
            Glide.with(activity)
                .load(R.drawable.icon_img_pladeholder)
        }

        glide.into(rootView.findViewById<CircleImageView>(R.id.img_profilePic))

        // Any value other than "male" after lowercasing, including null, checks the female button.
        // For example, "Male" becomes "male" and checks rdMale.
        val gender = userdata.gender?.toLowerCase()
        val radiobutton = if (gender == "male")
            rootView.findViewById<AppCompatRadioButton>(R.id.rdMale)
        else
            rootView.findViewById<AppCompatRadioButton>(R.id.rdFemale)

        radiobutton.isChecked = true

    }

    override fun onViewReady() {
        super.onViewReady()

        rootView.findViewById<TextView>(R.id.txtDate)
            .setOnClickListener {
                showDatePicker()
            }
        rootView.findViewById<ImageView>(R.id.imgDAte1)
            .setOnClickListener {
                showDatePicker()
            }

        // The photo and the update link share one flow. If write storage is granted, the gallery
        // opens. Otherwise both storage permissions are requested with code 1002, and
        // onRequestPermissionsResult opens the gallery once they are granted.
        rootView.findViewById<CircleImageView>(R.id.img_profilePic).setOnClickListener {
            if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openGallery()
            } else {
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1002
                )
            }
        }
        rootView.findViewById<TextView>(R.id.txt_profile_pic_update).setOnClickListener {
            if (PermissionHelper.isPermissionGranted(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                openGallery()
            } else {
                requestAppPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 1002
                )
            }
        }
        rootView.findViewById<ImageView>(R.id.imgMenu).setOnClickListener {
            toggleActivityKeyboard(false)
            fragmentManager?.popBackStack()
        }

        // Opens the family screen and passes "myprofile" under "from" so that screen knows its
        // caller.
        rootView.findViewById<TextView>(R.id.txt_addfamilymember).setOnClickListener {
            val fragment = MyFamilyFragment()
            val bundle = Bundle()
            bundle.putString("from", "myprofile")
            fragment.arguments =
                bundle
            addFragment(fragment, "myfamily")
        }

        rootView.findViewById<TextView>(R.id.btnsave).setOnClickListener {
            validateAndSave()

        }

        rootView.findViewById<TextView>(R.id.txtAddHMO).setOnClickListener {
            val fragment = HMOListFragment()
            addFragment(fragment, "hmoList")
        }

    }

    /**
     * The presenter is created and attached before the first request. requestProfileData
     * dereferences it with !!, so it must run after this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        profilePresenter = MyProfilePresenter()
        profilePresenter!!.attachView(this)
        requestProfileData()
    }

    private fun requestProfileData() {
        hideLoading()
        profilePresenter!!.loadProfile()
    }

    /**
     * Opens a spinner date picker limited to the range from a hundred years back up to today. The
     * default date is 1990 with the current month and day, unless the date field already holds a
     * different date.
     */
    private fun showDatePicker() {
        val cal = Calendar.getInstance()
        // Formatted with the same CommonUtils.formatDate used by the picker callback, so it can be
        // compared directly with the text the field shows.
        val DEFAULT_DATE = CommonUtils.formatDate(
            1990,
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DATE)
        )

        val selectedDate = rootView.findViewById<TextView>(R.id.txtDate).text.toString().trim()

        val builder = SpinnerDatePickerDialogBuilder()
        builder.context(context)
        // minimum date: a hundred years back
        builder.minDate(cal.get(Calendar.YEAR) - 100, cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
        // maximum date: today
        builder.maxDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
        // default date
        builder.defaultDate(1990, cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
        builder.callback(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker?,
                year: Int,
                monthOfYear: Int,
                dayOfMonth: Int
            ) {
                // The chosen date is written as text. validateAndSave later parses this text with
                // the "dd-MM-yyyy" pattern.
                rootView.findViewById<TextView>(R.id.txtDate).text =
                    CommonUtils.formatDate(year, monthOfYear, dayOfMonth)
            }
        })

        if (selectedDate.isNotEmpty()) {
            // Parts are indexed as [day, month, year] from "dd-MM-yyyy". The month is lowered by
            // one because the builder takes zero-based months, as the Calendar.MONTH values above
            // show. Example: "05-03-1992" gives defaultDate(1992, 2, 5).
            val selectedDateParts =
                CommonUtils.parseDateParts(selectedDate, "dd-MM-yyyy")
            // When the field equals the 1990 default, the default set earlier is kept and the
            // parsed parts are not used.
            if (selectedDate != DEFAULT_DATE) {
                builder.defaultDate(
                    selectedDateParts[2],
                    selectedDateParts[1] - 1,
                    selectedDateParts[0]
                )
            }
        }
        builder.build().show()
    }

    /**
     * Request code 105 is the value onActivityResult checks to handle the picked image.
     */
    private fun openGallery() {
        val getIntent = Intent(Intent.ACTION_GET_CONTENT)
        getIntent.type = "image/*"
        val chooserIntent = Intent.createChooser(getIntent, "Select Picture")
        startActivityForResult(chooserIntent, 105)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // photoChanged becomes true only when both path resolution and bitmap decoding finish
        // without an IOException. A cancelled pick shows a toast only while an activity is
        // attached.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    try {
                        photoPath = FetchPath.getPath(activity, data.data)
                        DebugLog.log(photoPath)

                        val thumbnail = MediaStore.Images.Media.getBitmap(
                            activity?.contentResolver,
                            data.data
                        )

                        rootView.findViewById<CircleImageView>(R.id.img_profilePic)
                            .setImageBitmap(thumbnail)


                        photoChanged = true
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (activity != null) Toast.makeText(
                    activity, "Cancelled",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Runs its checks in a fixed order and shows only the first failure: first name, alphabetic
     * first name, last name, alphabetic last name, email, date of birth, HMO policy numbers, then
     * age. Policy numbers are scanned before the other checks, but their message is shown only
     * after all earlier checks pass.
     */
    private fun validateAndSave() {
        firstName =
            rootView.findViewById<EditText>(R.id.edtFname).text.toString().trim()
        lastName =
            rootView.findViewById<EditText>(R.id.edtLname).text.toString().trim()
        dob = rootView.findViewById<TextView>(R.id.txtDate).text.toString().trim()
        email = rootView.findViewById<EditText>(R.id.edtEmail).text.toString().trim()
        var message = ""
        var policyvalidate = true
        // After the first entry with a blank or null policy number, policyvalidate stays false, so
        // only that first entry is named. For example, entries A with "123" and B with " " produce
        // the message for B.
        for (i in list.indices) {
            if (policyvalidate) {
                val policyNo = list[i].policy_no
                if (policyNo.orEmpty().trim() == "") {
                    policyvalidate = false
                    message = "Please enter policy number for " + list[i].hmo_name
                }
            }

        }

        if (firstName.isEmpty()) {
            showMessageDialog(firstDialogType, "Message", "Please enter first name", null)
        } else if (!DateExperienceUtils().isAlphabeticName(firstName)) {
            CommonUtils.showErrorDialog(
                context,
                getString(R.string.error_title),
                "First Name should contain only alphabets"
            )
        } else if (lastName.isEmpty()) {
            showMessageDialog(firstDialogType, "Message", "Please enter last name", null)
        } else if (!DateExperienceUtils().isAlphabeticName(lastName)) {
            CommonUtils.showErrorDialog(
                context,
                getString(R.string.error_title),
                "Last Name should contain only alphabets"
            )
        } else if (!CommonUtils.isValidEmail(email)) {
            showMessageDialog(firstDialogType, "Message", "Please enter valid email adddress", null)
        } else if (dob.isEmpty()) {
            showMessageDialog(firstDialogType, "Message", "Please select your Date of Birth", null)
        } else if (!policyvalidate) {
            showMessageDialog(firstDialogType, getString(R.string.validation_error_title), message, null)
        } else {
            // The age check parses the date as midnight and compares it with the current time
            // minus 18 years, so only a strictly earlier birth date passes. A birth date on that
            // same calendar day passes once the current time is past midnight. If parsing fails,
            // eigth stays false and the age error is shown.
            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            var eigth = false
            try {
                val birthDate = simpleDateFormat.parse(dob)
                val userAge = Calendar.getInstance()
                userAge.time = birthDate
                val max = Calendar.getInstance()
                max.add(Calendar.YEAR, -18)
                eigth = userAge.before(max)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (!eigth) {
                CommonUtils.showErrorDialog(
                    context, getString(R.string.error_title),
                    "Age must be 18 years old to register"
                )
            } else {
                // The gender sent is the visible label text of the checked radio button, not a
                // fixed code.
                val selectedId = rootView.findViewById<RadioGroup>(R.id.radioGroupGender)
                    .checkedRadioButtonId
                val checkedRB = rootView.findViewById<View>(selectedId)
                gender = (checkedRB as AppCompatRadioButton).text.toString()

                // Without a new photo, the save uses the photoUrl already held.
                if (photoChanged) {
                    uploadPhotoAndSave(photoPath)
                } else {
                    val modelProfile = ModelProfile(
                        firstName, lastName, dob,
                        gender, email, photoUrl, list
                    )
                    profilePresenter?.updateProfile(modelProfile)
                }
            }
        }
    }

    /**
     * Shows the loader and names the file as profileImagePath plus the user id. It compresses the
     * picked image and uploads it. Only onSuccess goes on to updateProfile, using the fields
     * captured in validateAndSave. Exceptions thrown while compressing or starting the upload hide
     * the loader and go to onError.
     */
    private fun uploadPhotoAndSave(photoPath: String) {
        showLoading()
        val photoName = CdnUploader.profileImagePath + userdata.id
        activity?.let { activity ->
            try {
                val file = Compressor(activity).compressToFile(File(photoPath))
                CdnUploader.uploadFile(activity, file, photoName, object :
                    FloatCallback {
                    // On an upload error nothing is saved. The loader is hidden and the error is
                    // logged and shown to the user.
                    override fun onError(error: String) {
                        DebugLog.log(error)
                        hideLoading()
                        this@ProfileFragment.onError(error)
                    }

                    // Upload progress is received but not shown.
                    override fun onAmountReceived(percent: Float) {

                    }

                    // The loader is hidden before the profile update request starts.
                    override fun onSuccess(url: String) {
                        hideLoading()
                        photoUrl = url
                        val modelProfile = ModelProfile(
                            firstName, lastName, dob,
                            gender, email, photoUrl, list
                        )
                        profilePresenter?.updateProfile(modelProfile)
                    }
                })
            } catch (e: Exception) {
                DebugLog.log("uploadImgAWS" + e.message)
                hideLoading()
                onError(e.message ?: "Unable to upload photo")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Presenter callback with the loaded profile. The data is saved to FastSave first, because
     * loadUserData reads it back from there. HMO entries are appended to whatever the list already
     * holds rather than replacing it.
     */
    override fun showUserData(userData: OnVerifyOTPresponse.Data.Userdata) {
        FastSave.getInstance().saveObject("user_data", userData)
        list.addAll(userData.hmo.orEmpty())
        adapter.notifyDataSetChanged()
        // The link text and the visibility of the HMO section follow whether the list has entries.
        // The same block is repeated in the add and remove handlers.
        if (list.size > 0) {
            rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add Another HMO"
            rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add HMO"
            rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility = View.GONE
        }
        loadUserData()

    }


    /**
     * The dialog and back navigation run only while attached. The two bus events are posted in
     * either case.
     */
    override fun showProfileUpdated() {
        if (isAdded) {
            showMessageDialog(
                secondDialogType,
                getString(R.string.success_title),
                "Profile Updated Successfully",
                null
            )
            toggleActivityKeyboard(false)
            fragmentManager?.popBackStack()
        }
        NYBus.get().post(ProfileUpdatedEvent())
        NYBus.get().post(ProfileRefreshEvent())
    }

    override fun onError(error: String) {
        super.onError(error ?: "")
        // The dialog needs an attached fragment for getString and the activity.
        if (isAdded) {
            CommonUtils.showErrorDialog(activity, getString(R.string.error_title), error)
        }
    }

    override fun showLoading() {
        super.showLoading()
        val pbLoading = rootView.findViewById<ProgressBar>(R.id.p_progressbar)
        // The progress bar may be absent from the layout, so it is null-checked before use.
        if (pbLoading != null)
            pbLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        val pbLoading = rootView.findViewById<ProgressBar>(R.id.p_progressbar)
        if (pbLoading != null)
            pbLoading.visibility = View.GONE
    }

    /**
     * NYBus handler for an HMO picked on the list screen. It appends a selection with id and name
     * only, and leaves the policy number for the user to enter. After the add the list is never
     * empty, so the "Add Another HMO" branch always applies here.
     */
    @Subscribe
    fun onEvent(event: GetHMOListResponse.HMOData) {
        val hmoselected = HMODataSelected()
        hmoselected.hmo_id = event.hmo_id
        hmoselected.hmo_name = event.hmo_name
        list.add(hmoselected)
        adapter.notifyDataSetChanged()
        if (list.size > 0) {
            rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add Another HMO"
            rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add HMO"
            rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility = View.GONE
        }
    }

    /**
     * Sets the policy number typed in a row. event.position must be a valid index into list, or
     * list[...] throws.
     */
    @Subscribe
    fun onEvent(event: PositionLabelHolder) {
        DebugLog.log("HMO : HMOPolicyNumberEditEvent")
        list[event.position].policy_no = event.label
    }

    /**
     * Asks before removing. YES removes the first entry whose hmo_id and policy_no both match. The
     * break is needed because the index range was fixed before the removal, so continuing would
     * step past the shrunken list.
     */
    @Subscribe
    fun onEvent(e: HmoSelectionHolder) {
        val builder =
            AlertDialog.Builder(activity!!)
        val alert: AlertDialog = builder.create()
        alert.setTitle("Confirm?")
        alert.setMessage("Do you want to remove " + e.hmoData.hmo_name)
        alert.setButton(
            AlertDialog.BUTTON_POSITIVE, "YES"
        ) { dialog, which ->
            dialog.dismiss()
            for (i in list.indices) {
                if (list[i].hmo_id ==
                    e.hmoData.hmo_id && list[i].policy_no == e.hmoData.policy_no
                ) {
                    list.removeAt(i)
                    break
                }
            }
            adapter.notifyDataSetChanged()
            if (list.size > 0) {
                rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add Another HMO"
                rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility =
                    View.VISIBLE
            } else {
                rootView.findViewById<TextView>(R.id.txtAddHMO).text = "Add HMO"
                rootView.findViewById<LinearLayout>(R.id.ll_hmo_details).visibility =
                    View.GONE
            }

        }
        alert.setButton(
            AlertDialog.BUTTON_NEGATIVE, "CANCEL", DismissClickListener
        )
        alert.show()

    }

    /**
     * Shared listener that only dismisses the dialog; it is used for the CANCEL button.
     */
    object DismissClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog!!.dismiss()
        }
    };

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE, the first
            // permission in the requested array. An empty result array counts as denied.
            1002 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery()
            } else {
                CommonUtils.showErrorDialog(
                    context,
                    getString(R.string.notice_title),
                    getString(R.string.storage_write_photo_permission_deny_message)
                )
            }
        }
    }
}
