/*
 * Shows a form for adding a family member or editing an existing one: name, relation, gender, date
 * of birth, an optional photo and a list of HMO entries with policy numbers. initViews reads the
 * "action" and "data" arguments, sets up the HMO list and the presenter, asks the presenter for
 * relations and fills the fields from the passed member; onViewReady then wires the buttons. On
 * save, validateAndSubmit checks the inputs and either hands the member straight to the presenter
 * or first uploads the picked photo and submits from the upload callback. The fragment's list is
 * shared by the HMO adapter and the bus handlers, which add, label and remove entries in it.
 */
package com.belravel.b2c.ui.fragments.bookATest.addMember

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.api.callback.FloatCallback
import app.event.HmoSelectionHolder
import app.common.core.event.MemberSavedEvent
import app.event.PositionLabelHolder
import app.base.fragment.BaseFragment

import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.belravel.b2c.data.network.models.other.addMember.MyFamilyDataAddMember
import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.data.network.models.other.relationlist.RelationList
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.fragments.hmo.HMOListFragment
import com.belravel.b2c.ui.fragments.hmo.SelectedHmoAdapter
import com.belravel.b2c.utils.CdnUploader
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FetchPath
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe
import id.zelory.compressor.Compressor

/**
 * Acts as the AddMemberView of AddMemberPresenter: the presenter answers fetchRelations through
 * showRelations and a successful add or update through onMemberSaved.
 */
class AddFamilyFragment : BaseFragment(), AddMemberView {
    /**
     * Becomes true only after a gallery image has been read into the avatar; it makes
     * validateAndSubmit upload imagePath before saving.
     */
    private var photoPicked: Boolean = false
    private var imagePath: String = ""
    /**
     * Set from the upload callback; without a successful upload it stays empty, and the member is
     * sent with an empty photo value.
     */
    private var photoUrl: String = ""
    /**
     * validateAndSubmit copies the form into these fields so the upload callback can still build
     * the member after the asynchronous upload finishes.
     */
    private var firstName = ""
    private var lastName = ""
    private var dob = ""
    private var relation = ""
    private var gender = ""
    /**
     * "add" selects the add title and any other value the edit title; whether the presenter adds
     * or updates depends on family instead.
     */
    private var action: String? = null

    private lateinit var testRegistrationPresenter: AddMemberPresenter<AddMemberView>

    /**
     * Index 0 holds the placeholder, so spinner position i + 1 matches relations[i].
     */
    private val relationNames = ArrayList<String>()
    private lateinit var relationAdapter: ArrayAdapter<String>

    /**
     * Non-null in edit mode; it prefills the form and its id becomes family_member_id on save.
     */
    private var family: MyFamily? = null

    lateinit var adapter: SelectedHmoAdapter
    /**
     * The adapter is built over this same list, so every change here is followed by
     * notifyDataSetChanged; it is also sent as the member's hmo.
     */
    lateinit var list: ArrayList<HMODataSelected>

    companion object {
        // Packs the arguments that initViews reads back; with the defaults the fragment opens as
        // an add form with no member.
        fun getInstance(
            from: String?,
            action: String? = "add",
            family: MyFamily? = null
        ): AddFamilyFragment {
            val fragment = AddFamilyFragment()
            val b = Bundle()
            b.putString("from", from)
            b.putString("action", action)
            b.putParcelable("data", family)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * The placeholder is added before the fetch so the fetched names land after it; the presenter
     * must already be attached when this runs.
     */
    private fun setupRelationList() {
        relationNames.add("Select Relation")
        testRegistrationPresenter.fetchRelations()
    }

    /**
     * Appends each fetched name after the placeholder, binds the spinner and, in edit mode,
     * selects the stored relation by a case-insensitive match. Example: with relations [Father,
     * Mother] and a stored relation "mother", i is 1 and the spinner selects position 2, past
     * "Select Relation". If several names match, the last one wins.
     */
    override fun showRelations(relations: ArrayList<RelationList>) {
        val count = relations.size
        for (i in 0 until count) {
            relationNames.add(relations[i].name!!)
        }

        relationAdapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, relationNames)
        relationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val spinnerCity = requireView().findViewById(R.id.spRelations) as AppCompatSpinner
        spinnerCity.adapter = relationAdapter

        if (family != null) {
            val oldRelation = family!!.relation
            for (i in 0 until relations.size) {
                val relationValue = relations[i].name!!
                if (oldRelation.equals(relationValue, true)) {
                    spinnerCity.setSelection(i + 1)
                }
            }
        }
    }

    /**
     * Order matters: list and adapter must exist before populateFields adds the member's HMO
     * entries, and the presenter must be attached before setupRelationList asks it for relations.
     */
    override fun initViews() {
        if (RemoteConfigManager.isHmoFeatureEnabled) {
            view?.findViewById<TextView>(R.id.txtAddHMO)?.visibility = LinearLayout.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.txtAddHMO)?.visibility = LinearLayout.GONE
        }
        val from = arguments?.getString("from")

        action = arguments?.getString("action")
        family = arguments?.getParcelable("data")

        list = arrayListOf()
        adapter = SelectedHmoAdapter(list)
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList)?.layoutManager =
            linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList)?.isNestedScrollingEnabled =
            false
        view?.findViewById<RecyclerView>(R.id.recyclerSelectedHMOList)
            ?.adapter = adapter

        val txt_default_title =
            view?.findViewById<TextView>(R.id.txt_default_title)
        if (action == "add") {
            txt_default_title?.text = getString(R.string.add_family_member_page_title)
        } else {
            txt_default_title?.text = getString(R.string.edit_family_member_page_title)
        }

        testRegistrationPresenter = AddMemberPresenter()
        testRegistrationPresenter.attachView(this)
        setupRelationList()
        populateFields()
    }

    override fun onViewReady() {
        super.onViewReady()
        val img_default_back =
            requireView().findViewById(R.id.img_default_back) as ImageView
        img_default_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns to the previous screen and hides the keyboard.
                fragmentManager?.popBackStack()
                toggleActivityKeyboard(false)
            }
        })

        val btnsave =
            requireView().findViewById(R.id.btnsave) as TextView
        btnsave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                validateAndSubmit()
            }
        })

        val img_profilePic =
            requireView().findViewById(R.id.img_profilePic) as CircleImageView
        img_profilePic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without the storage permission, request 1002 is made; onRequestPermissionsResult
                // opens the picker if the first result is granted.
                if (PermissionHelper.isPermissionGranted(
                        context!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    openImagePicker()
                } else {
                    requestAppPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        1002
                    )
                }
            }
        })
        val txtDate =
            requireView().findViewById(R.id.txtDate) as TextView
        txtDate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePicker()
            }
        })
        val imgDAte = requireView().findViewById(R.id.imgDAte) as ImageView
        imgDAte.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDatePicker()
            }
        })

        val txtAddHMO = requireView().findViewById(R.id.txtAddHMO) as TextView
        txtAddHMO.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The HMO list screen is added on top; its choice comes back through the HMOData
                // bus event, not as a return value.
                val hmoListFragment = HMOListFragment()
                addFragment(hmoListFragment, "hmoList")
            }
        })
    }

    /**
     * Reads the form, validates it and submits. The policy loop records only the first HMO entry
     * with a blank policy number, and the field checks after it replace that message, so a missing
     * name, relation, gender or date is reported first. Example: a blank first name and a blank
     * policy both fail, and the dialog says "Please enter first name"; if only the policy is
     * blank, isValid stays false with the policy message.
     */
    private fun validateAndSubmit() {
        firstName = (requireView().findViewById(R.id.edtFname) as EditText).text.toString().trim()
        lastName = (requireView().findViewById(R.id.edtLname) as EditText).text.toString().trim()
        dob = (requireView().findViewById(R.id.txtDate) as TextView).text.toString().trim()
        // With no selected item, relation keeps its previous value.
        if (requireView().findViewById<AppCompatSpinner>(R.id.spRelations).selectedItem != null) {
            relation = requireView().findViewById<AppCompatSpinner>(R.id.spRelations).selectedItem.toString()
        }

        var isValid = true
        var message = ""
        var size = list.size
        for (i in 0 until size){
            if (isValid){
                if (list[i].policy_no.orEmpty().trim().equals("")){
                    isValid = false
                    message = "Please enter policy number for ${list[i].hmo_name}"
                }
            }

        }
        if (firstName.isEmpty()) {
            isValid = false
            message = "Please enter first name"
        } else if (lastName.isEmpty()) {
            isValid = false
            message = "Please enter last name"
        } else if (relation.equals("Select relation", true)) {
            isValid = false
            message = "Please select your relationship with patient"
        } else if (requireView().findViewById<RadioGroup>(R.id.radioGroupGender).checkedRadioButtonId == -1) {
            isValid = false
            message = "Please select gender"
        } else if (dob.isEmpty()) {
            isValid = false
            message = "Please select your date of birth"
        }

        if (isValid) {

            // The stored gender is the label text of the checked radio button.
            gender = (root.findViewById<View>(
                requireView().findViewById<RadioGroup>(
                    R.id.radioGroupGender
                ).checkedRadioButtonId
            ) as AppCompatRadioButton).text.toString()

            showLoading()

            // With a photo, the member is built in the upload's success callback; without one it
            // is built here from photoUrl, which holds the last uploaded URL or is empty.
            if (photoPicked) {
                uploadPhotoAndSubmit(imagePath)
            } else {
                val m = MyFamilyDataAddMember()
                m.first_name = firstName
                m.last_name = lastName
                m.dob = dob
                m.relation = relation
                m.gender = gender
                m.photo = photoUrl
                m.hmo = list
                hideLoading()
                // A passed member means an update keyed by its id; otherwise a new member is
                // added.
                if (family != null) {
                    m.family_member_id = family!!.id.toString()
                    testRegistrationPresenter.updateMember(m)
                } else {
                    testRegistrationPresenter.addMember(m)
                }
            }
        } else {
            showMessageDialog(
                firstDialogType,
                getString(R.string.validation_error_title),
                message,
                null
            )
        }
    }

    /**
     * Opens a spinner date picker limited to the span from 100 years ago to today, defaulting to
     * the same day 18 years ago. If the field already holds a date other than that default, the
     * picker opens on it instead. Example: "05-03-1990" gives parts 5, 3, 1990, and the picker
     * starts at year 1990, month index 2, day 5, because it takes a 0-based month.
     */
    private fun showDatePicker() {
        val calCur = Calendar.getInstance()

        val defaultYear = (calCur.get(Calendar.YEAR) - 18)

        // The default date in the field's text form, used only to tell whether the field still
        // shows it.
        val selDate = CommonUtils.formatDate(
            defaultYear,
            calCur.get(Calendar.MONTH),
            calCur.get(Calendar.DAY_OF_MONTH)
        )

        val curDate = (requireView().findViewById(R.id.txtDate) as TextView).text.toString().trim()

        val dialogBuilder = SpinnerDatePickerDialogBuilder()
            .context(context)
            .minDate(
                calCur.get(Calendar.YEAR) - 100,
                calCur.get(Calendar.MONTH),
                calCur.get(Calendar.DAY_OF_MONTH)
            )
            .maxDate(
                calCur.get(Calendar.YEAR),
                calCur.get(Calendar.MONTH),
                calCur.get(Calendar.DAY_OF_MONTH)
            )
            .defaultDate(
                defaultYear,
                calCur.get(Calendar.MONTH),
                calCur.get(Calendar.DAY_OF_MONTH)
            )
            .callback(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // The callback's own view parameter shadows the fragment's, so the qualified
                    // this is needed to reach the date field.
                    this@AddFamilyFragment.view?.findViewById<TextView>(R.id.txtDate)?.text =
                        CommonUtils.formatDate(year, monthOfYear, dayOfMonth)
                }
            })
        if (curDate.isNotEmpty()) {
            // parts are day, month (1-based) and year
            val selected = CommonUtils.parseDateParts(
                curDate,
                "dd-MM-yyyy"
            )
            if (curDate != selDate) {
                dialogBuilder.defaultDate(
                    selected[2],
                    selected[1] - 1,
                    selected[0]
                )
            }
        }
        val dialog = dialogBuilder.build()
        dialog.show()
    }

    /**
     * Handles the gallery result for request 105. The picked image's path is kept for the upload
     * and its bitmap is shown in the avatar; photoPicked turns true only after both succeed, so an
     * IOException leaves the earlier state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data != null && data!!.getData() != null) {
                        imagePath = FetchPath.getPath(activity, data!!.getData())
                        DebugLog.log(imagePath)
                        val bitmap = MediaStore.Images.Media.getBitmap(
                            this@AddFamilyFragment.activity?.contentResolver,
                            data!!.getData()
                        )
                        view?.findViewById<CircleImageView>(R.id.img_profilePic)
                            ?.setImageBitmap(bitmap)
                        photoPicked = true
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The toast is shown only while an activity is attached.
                if (activity != null) {
                    Toast.makeText(this@AddFamilyFragment.activity, "Cancelled", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun openImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 105)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Edit mode only: prefills the fields from the passed member. Any gender other than exactly
     * "male" checks the female button. The member's HMO entries are copied into list, and the HMO
     * section shows with "Add Another HMO" when any exist.
     */
    private fun populateFields() {
        if (family != null) {
            view?.findViewById<EditText>(R.id.edtFname)
                ?.setText(family!!.first_name.orEmpty().trim())
            view?.findViewById<EditText>(R.id.edtLname)
                ?.setText(family!!.last_name.orEmpty().trim())
            view?.findViewById<TextView>(R.id.txtDate)
                ?.setText(family!!.dob.toString().trim())

            if (family!!.photo != "") {
                Glide.with(activity).load(family!!.photo)
                    .placeholder(R.drawable.icon_img_pladeholder)
                    .into(requireView().findViewById<CircleImageView>(R.id.img_profilePic))
            }
            if (family!!.gender == "male") {
                view?.findViewById<AppCompatRadioButton>(R.id.rdMale)?.isChecked = true
            } else {
                view?.findViewById<AppCompatRadioButton>(R.id.rdFemale)?.isChecked = true
            }

            list.addAll(family?.hmo!!)
            adapter.notifyDataSetChanged()
            if (list.size > 0) {
                view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add Another HMO"
                view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                    LinearLayout.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add HMO"
                view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                    LinearLayout.GONE
            }
        }
    }

    /**
     * Shows the "mobile_msg" text of the JSON response, hides the keyboard, posts a
     * MyFamilyDataAddMember and a MemberSavedEvent on the bus, then returns to the previous
     * screen.
     */
    override fun onMemberSaved(body: JsonElement) {
        hideLoading()
        Toast.makeText(
            activity,
            body.asJsonObject.get("mobile_msg").asString,
            Toast.LENGTH_SHORT
        ).show()
        toggleKeyboard(requireView().findViewById(R.id.btnsave), false)
        NYBus.get().post(MyFamilyDataAddMember())
        NYBus.get().post(MemberSavedEvent())
        fragmentManager?.popBackStack()
    }

    /**
     * Compresses the picked file, uploads it under the CDN profile path plus a random UUID, and on
     * success stores the returned URL in photoUrl and submits the member with it, as add or update
     * depending on family. Upload errors hide the spinner and show the error dialog.
     */
    private fun uploadPhotoAndSubmit(path: String?) {
        showLoading()
        // A random unique name is appended to the CDN profile image path for each upload.
        val filePath =
            CdnUploader.profileImagePath + UUID.randomUUID().toString()
        if (activity != null) {
            try {
                // Any exception from preparing the file or starting the upload is logged, the
                // spinner is hidden and an error is shown. No member is saved in that case.
                val imagePathUri = Compressor(activity!!).compressToFile(File(path))
                CdnUploader.uploadFile(
                    this@AddFamilyFragment.activity,
                    imagePathUri,
                    filePath,
                    object : FloatCallback {
                        // Progress values are ignored.
                        override fun onAmountReceived(p0: Float) {}
                        override fun onError(error: String) {
                            DebugLog.log(error)
                            hideLoading()
                            this@AddFamilyFragment.onError(error)
                        }

                        override fun onSuccess(imageUrl: String) {
                            hideLoading()
                            photoUrl = imageUrl
                            val m = MyFamilyDataAddMember()
                            m.first_name = firstName
                            m.last_name = lastName
                            m.dob = dob
                            m.relation = relation
                            m.gender = gender
                            m.photo = photoUrl
                            m.hmo = list
                            if (family != null) {
                                m.family_member_id = family!!.id.toString()
                                testRegistrationPresenter.updateMember(m)
                            } else {
                                testRegistrationPresenter.addMember(m)
                            }
                        }
                    })
            } catch (ex: Exception) {
                DebugLog.log("uploadImgAWS" + ex.message)
                hideLoading()
                onError(ex.message ?: "Could not upload the photo")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_member
    }

    /**
     * The dialog is shown only while the fragment is added, since getString needs an attached
     * fragment.
     */
    override fun onError(message: String) {
        super.onError(message.orEmpty())

        if (isAdded) {
            CommonUtils.showErrorDialog(
                activity,
                getString(R.string.error_title),
                message
            )
        }
    }

    /**
     * Also hides the form's own progress bar after the base behaviour.
     */
    override fun hideLoading() {
        super.hideLoading()
        view?.findViewById<ProgressBar>(R.id.p_progressbar)?.visibility = View.GONE
    }

    /**
     * Also shows the form's own progress bar after the base behaviour.
     */
    override fun showLoading() {
        super.showLoading()
        view?.findViewById<ProgressBar>(R.id.p_progressbar)?.visibility = View.VISIBLE
    }

    /**
     * Receives an HMO chosen on the HMO list screen. The new entry has only an id and name, so its
     * policy number stays blank until a PositionLabelHolder event fills it, and validateAndSubmit
     * rejects blank ones.
     */
    @Subscribe
    fun onEvent(hmoData: GetHMOListResponse.HMOData) {
        val hmoDataSelected = HMODataSelected()
        hmoDataSelected.hmo_id = hmoData.hmo_id
        hmoDataSelected.hmo_name = hmoData.hmo_name
        list.add(hmoDataSelected)
        adapter.notifyDataSetChanged()
        // list has just grown, so the first branch always runs here.
        if (list.size > 0) {
            view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add Another HMO"
            view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                LinearLayout.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add HMO"
            view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                LinearLayout.GONE
        }
    }

    /**
     * Stores the typed policy number on the entry at the event's position, which indexes the same
     * list the adapter shows.
     */
    @Subscribe
    fun onEvent(positionLabelHolder: PositionLabelHolder) {
        list.get(positionLabelHolder.position).policy_no = positionLabelHolder.label
    }

    /**
     * Asks for confirmation before removing an HMO entry. On YES, the first entry whose hmo_id and
     * policy_no both equal the event's entry is removed; the break ends the loop right after
     * removeAt, since the index range was fixed before the list shrank. Of two identical entries,
     * only one goes.
     */
    @Subscribe
    fun onEvent(selectionHolder: HmoSelectionHolder) {
        val mDialogBuilder = AlertDialog.Builder(activity!!).create()
        mDialogBuilder.setTitle("Confirm?")
        mDialogBuilder.setMessage("Do you want to remove "+selectionHolder.hmoData.hmo_name)
        mDialogBuilder.setButton(
            AlertDialog.BUTTON_POSITIVE, "YES",
            object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    for (i in list.indices) {

                        if (list.get(i)
                                .hmo_id == selectionHolder.hmoData.hmo_id && list.get(i).policy_no == selectionHolder.hmoData.policy_no
                        ) {
                            list.removeAt(i)
                            break
                        }
                    }
                    adapter.notifyDataSetChanged()
                    // Switches the button label and section visibility by whether any entries
                    // remain.
                    if (list.size > 0) {
                        view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add Another HMO"
                        view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                            LinearLayout.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.txtAddHMO)?.text = "Add HMO"
                        view?.findViewById<LinearLayout>(R.id.ll_hmo_details)?.visibility =
                            LinearLayout.GONE
                    }
                }
            })

        mDialogBuilder.setButton(
            AlertDialog.BUTTON_NEGATIVE, "CANCEL",
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )

        mDialogBuilder.show()
    }

    /**
     * Only request 1002 is handled, and only the first grant result decides; a refusal shows the
     * storage permission notice instead of the picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker()

            } else {
                CommonUtils.showErrorDialog(
                    this@AddFamilyFragment.context,
                    getString(R.string.notice_title),
                    getString(R.string.storage_write_photo_permission_deny_message)
                )
            }
            }
        }
    }

}
