/*
 * Shows the diagnostic test-booking options, parsed from remote config JSON or, when that is
 * empty, from a bundled asset, keeping only entries flagged live. The adapter's row listeners post
 * events on the NYBus bus, and the two subscriber methods here route them. Card taps open other
 * screens. A call entry's action text checks CALL_PHONE, requesting it if needed, and then
 * confirms before dialing. actionData carries the number across the permission request.
 */
package com.belravel.b2c.ui.fragments.selectTestType

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.TestTypeHolder
import app.event.TestTypeWrapper
import app.base.fragment.BaseFragment
import com.google.gson.Gson
import com.belravel.b2c.data.network.models.other.diagnosticTest.SelectTestType
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.fragments.diagnosticPackage.DiagnosticPackageListFragment
import com.belravel.b2c.ui.fragments.diagnosticTestList.DiagnosticTestListFragment
import com.belravel.b2c.ui.fragments.selectTestType.adapter.SelectTestTypeAdapter
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.belravel.b2c.utils.CommonUtils
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.mindorks.nybus.annotation.Subscribe
import kotlinx.android.synthetic.main.fragment_select_test_type.*

class SelectTestTypeFragment : BaseFragment() {

    companion object Factory {
        fun newInstance(): SelectTestTypeFragment {
            val fragment = SelectTestTypeFragment()
            return fragment
        }
    }

    // Built in initViews and attached in onActivityCreated; if the attach runs first, the
    // RecyclerView is given a null adapter.
    private var adapter: SelectTestTypeAdapter? = null
    // The last contact read from a call action, kept so onRequestPermissionsResult can dial it
    // once CALL_PHONE is granted; an empty contact overwrites it and so suppresses that dial.
    private var actionData: String = ""
    // Only entries whose enableLive is true; this same list instance becomes the adapter's data.
    private val testTypes = ArrayList<SelectTestType.Data>()

    override fun onViewReady() {
        super.onViewReady()
        imgMenu.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        imgSearch.setOnClickListener {
            addFragment(DiagnosticTestListFragment.getInstance(null, "search"), "diagnosticTestList")
        }
    }

    private fun setupAdapter() {
        adapter = SelectTestTypeAdapter(context!!, testTypes)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_test_type
    }

    override fun initViews() {
        // Any non-empty remote config string wins; only an empty one falls back to the asset file.
        val testBookingOptions = RemoteConfigManager.testBookingOptions
        val gson = Gson()
        val testType: SelectTestType
        if (testBookingOptions.isEmpty()) {
            val data: String =
                CommonUtils.readAssetFile(activity, "data/select_test_type.json").toString()
            testType = gson.fromJson(data, SelectTestType::class.java)
        } else {
            testType = gson.fromJson(testBookingOptions, SelectTestType::class.java)
        }
        // A missing data array throws through !!. Entries are appended without clearing, so a
        // second initViews on the same instance lists each live entry twice.
        testTypes.addAll(testType.data!!.toList().filter { it.enableLive }.toList())
        setupAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rv_select_test_type.layoutManager = LinearLayoutManager(context)
        rv_select_test_type.setHasFixedSize(true)
        rv_select_test_type.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Receives the event posted by a row's action text. Only "onPressCallMeCureCenter" acts; the
    // other names match and do nothing, and an unknown name matches no branch.
    @Subscribe
    fun onEvent(event: TestTypeHolder) {
        when (event.testType.method) {
            "onPressUploadPrescription" -> Unit
            "onPressCallMeCureCenter" -> {
                val contact = event.testType.action.orEmpty()
                actionData = contact
                if (contact.isNotEmpty()) {
                    // Dialing runs only when the action title contains "call" in any case, e.g.
                    // "Call us" qualifies but "Email us" does nothing, not even the toast.
                    if (event.testType.action_title.orEmpty().contains("call", true)) {
                        if (PermissionHelper.isPermissionGranted(
                                context!!,
                                Manifest.permission.CALL_PHONE
                            )
                        ) {
                            AlertDialog.Builder(context!!)
                                .setMessage(getString(R.string.make_call_message))
                                .setPositiveButton(
                                    getString(R.string.yes_label)
                                ) { dialog, which ->
                                    CommonUtils.dialNumber(activity, contact)
                                }
                                .setNegativeButton(getString(R.string.no_label), null)
                                .show()
                        } else {
                            // Code 1001 must match the branch in onRequestPermissionsResult, which
                            // reads the number back from actionData.
                            requestAppPermissions(
                                arrayOf(Manifest.permission.CALL_PHONE),
                                1001
                            )
                        }
                    }
                } else {
                    CommonUtils.showToast(context, CommonUtils.genericErrorMessage)
                }
            }
            "onPressOtherPackages" -> Unit
            "onPressAllTests" -> Unit
        }
    }

    // Receives the event posted by a card tap and adds the matching screen under a tag; a call
    // card does nothing here, so its action text is the only way to dial.
    @Subscribe
    fun onEvent(event: TestTypeWrapper) {
        when (event.testType.method) {
            "onPressUploadPrescription" ->
                addFragment(
                    PrescriptionUploadFragment.getInstance("diagnostic"),
                    "uploadPrescription"
                )
            "onPressCallMeCureCenter" -> Unit
            "onPressOtherPackages" ->
                addFragment(DiagnosticPackageListFragment.newInstance(), "diagnosticPackageList")
            "onPressAllTests" ->
                addFragment(DiagnosticTestListFragment.getInstance(), "diagnosticTestList")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                // An interrupted request leaves grantResults empty and counts as a denial; only
                // index 0 is checked because one permission was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the confirmation from onEvent but dials the saved actionData.
                    if (actionData.isNotEmpty()) {
                        AlertDialog.Builder(context!!)
                            .setMessage(getString(R.string.make_call_message))
                            .setPositiveButton(
                                getString(R.string.yes_label)
                            ) { dialog, which ->
                                CommonUtils.dialNumber(activity, actionData)
                            }
                            .setNegativeButton(getString(R.string.no_label), null)
                            .show()
                    }
                } else {
                    CommonUtils.showErrorDialog(
                        context,
                        getString(R.string.notice_title),
                        getString(R.string.call_phone_permission_deny_message)
                    )
                }
            }
        }
    }
}
