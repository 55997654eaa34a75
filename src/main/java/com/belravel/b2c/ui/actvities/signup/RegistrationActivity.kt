/*
 * Collects sign-up details for a user whose mobile number, country code and OTP arrive as intent
 * extras, validates them, and submits a RegistrationRequest through SignupPresenter. initViews
 * builds the screen and attaches the presenter, and onPostInit wires the click listeners. The
 * register button runs validateForm, disables itself, attaches the selected HMO entries and calls
 * presenter.register, and the presenter answers through showRegistrationSuccess or
 * showRegistrationError. hmoList is shared mutable state between SelectedHmoAdapter and the NYBus
 * @Subscribe handlers, which append entries, set policy numbers and remove entries. Bus
 * registration happens in onStart and is undone in onDestroy, so events are handled only between
 * those calls.
 */
package com.belravel.b2c.ui.actvities.signup

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belravel.b2c.data.network.models.other.hmo.HMODataSelected
import com.belravel.b2c.data.network.models.requests.RegistrationRequest
import com.belravel.b2c.data.network.models.responses.GetHMOListResponse
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.actvities.HMOListActivity
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.ui.fragments.hmo.SelectedHmoAdapter
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.DateExperienceUtils
import com.mecure.smartbuy.R
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.appizona.yehiahd.fastsave.FastSave
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

import app.event.HmoSelectionHolder
import app.event.PositionLabelHolder
import app.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_registration.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RegistrationActivity : BaseActivity(), SignupView {
    /**
     * Guards against registering with NYBus twice, because onStart runs every time the activity
     * becomes visible again.
     */
    private var busRegistered = false


    /**
     * Filled in step by step: mobile, country code and OTP in initViews, gender from the radio
     * listeners, and the text fields in validateForm. The same instance is then sent to the
     * presenter.
     */
    private var registrationRequest = RegistrationRequest()

    private var inviteCode: String = ""

    private lateinit var presenter: SignupPresenter<SignupView>
    /**
     * The adapter is built on this same list, so every in-place change to it is followed by
     * notifyDataSetChanged.
     */
    lateinit var hmoList: ArrayList<HMODataSelected>

    private lateinit var adapter: SelectedHmoAdapter;
    override fun initViews() {
        if (RemoteConfigManager.isHmoFeatureEnabled) {
            txtAddHMO.visibility = View.VISIBLE
        } else {
            txtAddHMO.visibility = View.GONE
        }
        txt_default_title.setText(getString(R.string.registration_page_title))

        // A null default tells "never stored" apart from a stored value, so inviteCode is
        // overwritten only when the key exists.
        if (FastSave.getInstance().getString("invite_code", null) != null) {
            inviteCode = FastSave.getInstance().getString("invite_code", "")
        }
        hmoList = ArrayList<HMODataSelected>()
        adapter = SelectedHmoAdapter(hmoList)
        var layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerSelectedHMOList.layoutManager = layoutManager
        recyclerSelectedHMOList.isNestedScrollingEnabled = false
        recyclerSelectedHMOList.adapter = adapter

        if (inviteCode.length > 0) {
            edtInviteCode.setText(inviteCode)
        }


        presenter = SignupPresenter()
        presenter.attachView(this)

        // The raw mobile extra is kept here. validateForm reads it again from the intent before
        // trimming it to 10 digits.
        registrationRequest.mobile = intent.getStringExtra("mobile")
        registrationRequest.country_code = intent.getStringExtra("country_code")
        registrationRequest.otp = intent.getStringExtra("otp")

        txt_mobile.setText(
            registrationRequest.country_code + " " + registrationRequest.mobile,
            TextView.BufferType.EDITABLE
        )
        txt_mobile.setTextColor(Color.GRAY)

    }

    override fun onPostInit() {
        super.onPostInit()

        // Gender is set only when a radio button is clicked while checked. If neither is clicked,
        // gender keeps its initial value and validateForm rejects an empty gender.
        if (rdFemale != null) {
            rdFemale.setOnClickListener {
                if (rdFemale.isChecked) {
                    getRegistrationRequest().gender = "female"
                }
            }
        }

        if (rdMale != null) {
            rdMale.setOnClickListener {
                if (rdMale.isChecked) {
                    getRegistrationRequest().gender = "male"
                }
            }
        }

        if (img_default_back != null) {
            img_default_back.setOnClickListener {
                finish()
            }
        }

        // The button stays disabled from a valid submit until one of the presenter callbacks
        // re-enables it, which keeps a second request from starting while one is in flight.
        btnRegister.setOnClickListener {
            if (validateForm()) {
                setRegisterButtonEnabled(false)

                // The HMO entries are attached just before sending, so policy numbers set after an
                // earlier failed attempt are included.
                getRegistrationRequest().hmo = getSelectedHmoList()

                presenter.register(getRegistrationRequest())
            }
        }
        rlDate.setOnClickListener({
            showDatePicker()
        })
        txtDate.setOnClickListener {
            showDatePicker()
        }
        txtAddHMO.setOnClickListener {
            val intent = Intent(this, HMOListActivity::class.java)
            startActivity(intent)
        }

    }

    private fun setRegisterButtonEnabled(isEnabled: Boolean) {
        btnRegister.isEnabled = isEnabled
        if (isEnabled) {
            btnRegister.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            btnRegister.setBackgroundColor(ContextCompat.getColor(this, R.color.inActiveColor))
        }
    }

    /**
     * Opens a spinner date picker limited to the last 100 years up to today. The picker starts on
     * an already-entered date, or on today's month and day in 1990, and the chosen date is written
     * back to txtDate through CommonUtils.formatDate.
     */
    private fun showDatePicker() {
        // Date Select Listener.
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year,
            monthOfYear, dayOfMonth ->
            txtDate.setText(
                CommonUtils.formatDate(
                    year,
                    monthOfYear,
                    dayOfMonth
                )
            )
        }


        val now = Calendar.getInstance()
        // The text the default date would produce: today's month and day in 1990. An entered date
        // equal to this string leaves the 1990 default in place.
        val defaultDateTxt = CommonUtils.formatDate(
            1990,
            now.get(Calendar.MONTH),
            now.get(Calendar.DATE)
        )
        val dateOfBirthStr: String = txtDate.text.toString().trim()

        val dialog = SpinnerDatePickerDialogBuilder()
        dialog.context(this)
        // The range runs from 100 years before today to today.
        dialog.minDate(
            now.get(Calendar.YEAR) - 100,
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        dialog.maxDate(
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        dialog.defaultDate(
            1990,
            now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
        )
        dialog.callback(dateSetListener);


        // A date already entered (other than the default) becomes the preselected one
        if (dateOfBirthStr.length > 0) {
            val dateOfBirth = CommonUtils.parseDateParts(dateOfBirthStr, "dd-MM-yyyy")
            if (dateOfBirthStr != defaultDateTxt) {
                // The parts are read as day at index 0, month at index 1 and year at index 2,
                // matching the dd-MM-yyyy pattern. One is subtracted from the month because the
                // picker takes zero-based months, the same way now.get(Calendar.MONTH) is passed
                // above.
                dialog.defaultDate(dateOfBirth[2], dateOfBirth[1] - 1, dateOfBirth[0])

            }
        }


        dialog.build().show()
    }

    /**
     * Validates the form.
     * Checks name, mobile number, email, gender, date of birth
     * and the policy numbers of the selected HMOs
     *
     * @return true if all fields are valid
     */
    private fun validateForm(): Boolean {

        var boolFormValid = true

        // Text fields are copied into the request on every attempt, so the request always reflects
        // the current form even after a failed submit.
        registrationRequest.first_name = edt_first_name.text.toString().trim()
        registrationRequest.last_name = edt_last_name.text.toString().trim()
        // The extra is re-read because a previous successful pass replaced mobile with its last 10
        // digits. Starting again from the extra keeps repeated attempts consistent.
        registrationRequest.mobile = intent.getStringExtra("mobile")
        registrationRequest.invite_code = edtInviteCode.text.toString().trim()
        registrationRequest.email = edt_email.text.toString().trim()
        registrationRequest.dob = txtDate.text.toString().trim()


        // Checks run in a fixed order. The first one that fails shows its own error dialog and
        // returns false, so each attempt shows at most one message.
        if (registrationRequest.first_name.isEmpty()) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please Enter First Name"
            )

            return false
        } else if (!DateExperienceUtils().isAlphabeticName(
                registrationRequest.first_name
            )
        ) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "First Name should contain only alphabets"
            )

            return false
        } else if (registrationRequest.last_name.isEmpty()) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please Enter Last Name"
            )

            return false
        } else if (!DateExperienceUtils().isAlphabeticName(
                registrationRequest.last_name
            )
        ) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Last Name should contain only alphabets"
            )

            return false
        } else if (registrationRequest.mobile == "" || registrationRequest.mobile.length < 10 || registrationRequest.mobile.length > 11) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please enter valid mobile number"
            )

            return false
        } else if (!CommonUtils.isNumeric(
                registrationRequest.mobile
            )
        ) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please enter valid mobile number"
            )

            return false
        } else if (registrationRequest.mobile.length > 11) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please enter valid mobile number"
            )

            return false
        } else if (registrationRequest.mobile.length < 10) {
            CommonUtils.showErrorDialog(
                this,
                getString(R.string.error_title),
                "Please enter valid mobile number"
            )

            return false
        } else {
            // keep only the last 10 digits of the number
            val end = registrationRequest.mobile.length
            // Keeps the last 10 characters. For example, an 11-digit "08012345678" has end 11 and
            // start 1, which gives "8012345678", while a 10-digit number is left unchanged.
            val start = end - 10

            val number: String = registrationRequest.mobile.substring(start)
            registrationRequest.mobile = number

            if (!CommonUtils.isValidEmail(
                    registrationRequest.email
                )
            ) {
                CommonUtils.showErrorDialog(
                    this,
                    getString(R.string.error_title),
                    "Invalid Email Address"
                )

                return false
            } else if (registrationRequest.gender == "") {
                CommonUtils.showErrorDialog(
                    this,
                    getString(R.string.error_title),
                    "Please select your gender"
                )

                return false
            } else if (registrationRequest.dob.toLowerCase() == "" || registrationRequest.dob
                    .toLowerCase() == "date of birth"
            ) {
                CommonUtils.showErrorDialog(
                    this,
                    getString(R.string.error_title),
                    "Please select your Date of Birth"
                )

                return false
            } else {
                // txtDate is filled through CommonUtils.formatDate and parsed here as dd-MM-yyyy.
                // If parsing fails, isValidDate stays false and the user sees the age error
                // instead of a format error.
                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                var d: Date? = null

                var isValidDate = false
                try {
                    d = sdf.parse(registrationRequest.dob)
                    val date = Calendar.getInstance()
                    date.time = d

                    val dateBefore18Years = Calendar.getInstance()
                    dateBefore18Years.add(Calendar.YEAR, -18)

                    // The parsed date is midnight of the birth day, and the cutoff is now minus 18
                    // years, including the current time of day. A birth date exactly 18 years ago
                    // today is therefore before the cutoff and passes.
                    isValidDate = date.before(dateBefore18Years)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }


                if (!isValidDate) {
                    CommonUtils.showErrorDialog(
                        this,
                        getString(R.string.error_title),
                        "Age must be 18 years old to register"
                    )

                    return false
                }


                //validate health insurance details

                for (i in 0 until hmoList.size) {

                    // Every selected HMO needs a non-blank policy number. A null policy_no becomes
                    // an empty string and fails the check, and the error names the HMO.
                    var hmoName = hmoList.get(i).policy_no.orEmpty()
                    if (hmoName.trim().toString() == "") {
                        CommonUtils.showErrorDialog(
                            this,
                            getString(R.string.error_title),
                            "Please enter policy number for "+hmoList.get(i).hmo_name
                        )
                        return false
                    }
                }
            }
        }


        return boolFormValid
    }

    /**
     * Stores a policy number that the list rows report by position. The position must be a valid
     * index into hmoList, otherwise get throws.
     */
    @Subscribe
    fun onEvent(positionLabelHolder: PositionLabelHolder) {
        // Only the model is updated and the adapter is not notified. This is enough for
        // validateForm and the request, which read the list directly.
        hmoList.get(positionLabelHolder.position).policy_no = positionLabelHolder.label
    }

    /**
     * Turns an HMO picked from the list screen into a selectable entry without a policy number,
     * appends it and refreshes the list and labels.
     */
    @Subscribe
    fun onEvent(data: GetHMOListResponse.HMOData) {

        var myData: HMODataSelected = HMODataSelected()
        myData.hmo_id = data.hmo_id
        myData.hmo_name = data.hmo_name

        // There is no duplicate check, so picking the same HMO twice appends two separate entries.
        hmoList.add(myData)
        adapter.notifyDataSetChanged()

        var txtText: String = ""
        if (hmoList.size > 0) {
            txtText = "Add Another HMO"
            txtAddHMO.setText(txtText)
            ll_hmo_details.visibility = View.VISIBLE
        } else {
            txtText = "Add HMO"
            txtAddHMO.setText(txtText)
            ll_hmo_details.visibility = View.GONE
        }

    }
    /**
     * Asks for confirmation before removing the HMO carried by the event from the selected list.
     */
    @Subscribe
    fun onEvent(data: HmoSelectionHolder) {

        val alertDialog = AlertDialog.Builder(this).create()

        alertDialog.setTitle("Confirm?")
        alertDialog.setMessage("Do you want to remove ${data.hmoData.hmo_name}")

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES") { dialog, whichButton ->
            dialog.dismiss()

            for (i in 0 until getSelectedHmoList().size) {
                // An entry matches only when both hmo_id and policy_no are equal. The break
                // removes just the first match and stops the loop before the removal can shift
                // later indices.
                if (getSelectedHmoList().get(i).hmo_id == data.hmoData.hmo_id && getSelectedHmoList().get(i).policy_no == data.hmoData.policy_no) {
                    getSelectedHmoList().removeAt(i)
                    break
                }
            }
            getAdapter().notifyDataSetChanged()
            var txtText: String = ""
            if (getSelectedHmoList().size > 0) {
                txtText = "Add Another HMO"
                txtAddHMO.setText(txtText)
                ll_hmo_details.visibility = View.VISIBLE
            } else {
                txtText = "Add HMO"
                txtAddHMO.setText(txtText)
                ll_hmo_details.visibility = View.GONE
            }

        }
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", DialogInterface.OnClickListener {
                dialogInterface, which -> dialogInterface.dismiss()
        })

        alertDialog.show()

    }



    override fun showRegistrationSuccess() {
        setRegisterButtonEnabled(true)
        val intent = Intent(this@RegistrationActivity, MainActivity::class.java)
        // Clearing the task makes MainActivity the only screen, so the back button cannot return
        // to registration after success. The isfromreg extra marks this entry point.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("isfromreg", true)
        startActivity(intent)
        finish()
    }

    override fun showRegistrationError(message: String) {


        // The dialog shows the presenter's message. The button is re-enabled afterwards so the
        // user can correct the form and try again.
        CommonUtils.showErrorDialog(this, "Message", message);

        hideLoading()

        setRegisterButtonEnabled(true)

    }

    override fun getLayoutId(): Int = R.layout.activity_registration

    override fun showLoading() {
        this.progressbar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressbar?.visibility = View.GONE
    }

    /**
     * Listeners and the register click reach the request through this accessor. It returns the
     * live instance, so changes made through it reach the next register call.
     */
    fun getRegistrationRequest(): RegistrationRequest {
        return registrationRequest
    }
    fun getSelectedHmoList(): ArrayList<HMODataSelected> {
        return hmoList
    }
    fun getAdapter(): SelectedHmoAdapter {
        return adapter
    }


    override fun onDestroy() {
        super.onDestroy()
        NYBus.get().unregister(this)
    }

    /**
     * Subscriptions start here rather than in initViews, and the flag means later onStart calls do
     * not register again.
     */
    override fun onStart() {
        super.onStart()
        if (!busRegistered) {
            NYBus.get().register(this)
            busRegistered = true
        }
    }
}
