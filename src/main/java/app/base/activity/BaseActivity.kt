/*
 * Base for the app's activities. onCreate runs onPreInit, sets the layout from getLayoutId(), then
 * runs initViews and onPostInit, and finally tags Crashlytics with the stored user. Location
 * starts in checkLocationPermissions: with both location permissions granted it builds a
 * GeofenceTracker, passing this activity for both arguments; otherwise it requests them with code
 * 1004, and onRequestPermissionsResult builds the tracker once every permission is granted. Each
 * fix that reaches onLocationChanged is posted on NYBus as a LocationHolder. onActivityResult
 * re-runs the permission check when the tracker's resolution request returns RESULT_OK.
 */
package app.base.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.event.LocationHolder
import app.mvp.base.BaseView
import app.popup.FeedbackPopupDialog
import app.popup.NavigatePopupDialog
import app.popup.OtpPopupDialog
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse
import com.belravel.b2c.data.network.models.responses.PopupListingResponse
import com.belravel.b2c.geofence.GeofenceTracker
import com.belravel.b2c.utils.debug.FloatingService
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.gms.maps.model.LatLng
import com.mindorks.nybus.NYBus
import com.crashlytics.android.Crashlytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper

abstract class BaseActivity : AppCompatActivity(), BaseView, LocationListener {
    /**
     * Stays null until setupLocationHelper runs, so getLocationHelper returns null while location
     * permission is still missing.
     */
    private var mLocationHelper: GeofenceTracker? = null
    protected abstract fun initViews()
    protected abstract fun getLayoutId(): Int

    /**
     * Runs in onCreate before setContentView, so no views exist yet.
     */
    open fun onPreInit() {

    }

    /**
     * Runs in onCreate after initViews, once the layout's views have been set up.
     */
    open fun onPostInit() {

    }

    /**
     * "add" puts the fragment into R.id.rootLayout and pushes it on the back stack under tag, so
     * Back removes it again. Any other mode replaces the container's content with no tag and no
     * back-stack entry. commit() throws IllegalStateException once the activity's state is saved,
     * so call this before onSaveInstanceState.
     */
    fun addFragment(fragment: Fragment, tag: String, mode: String = "add") {

        if (mode == "add") {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.rootLayout, fragment, tag)
                addToBackStack(tag)
                commit()
            }
        } else {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.rootLayout, fragment)
                commit()
            }
        }
    }


    /**
     * Each call builds a new tracker and overwrites the reference to the previous one.
     */
    fun setupLocationHelper() {
        mLocationHelper = GeofenceTracker(this, this)
    }

    fun getLocationHelper() = mLocationHelper

    /**
     * Runtime permissions begin at API 23, so on older versions this method requests nothing.
     */
    fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
            return
        }

    }

    /**
     * showEmptyState and showContent use BaseView's defaults. showRetry, showLoading and
     * hideLoading do nothing unless a subclass overrides them.
     */
    override fun showEmptyState() {
        super.showEmptyState()
    }

    override fun showRetry() {

    }

    override fun showContent() {
        super.showContent()
    }

    override fun showLoading() {
    }

    /**
     * A single stateless listener whose only effect is to close the dialog. The overlay prompt
     * uses it for its CANCEL button.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * From API 23 on, drawing over other apps needs a user grant. Without it, a prompt appears
     * whose OK opens this app's overlay settings page. With the grant, or below API 23,
     * FloatingService is started at once. Granting the permission in settings does not start the
     * service; that needs another call.
     */
    private fun showOverLayPermission() {
        val service: Intent
        val sdk = Build.VERSION.SDK_INT

        if (sdk >= Build.VERSION_CODES.M) {

            val manageOverlayPermission = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            if (!Settings.canDrawOverlays(this)) {
                val builder = AlertDialog.Builder(this).create()
                builder.setTitle(null)
                builder.setMessage("To See API responses activate 'Allow display over other Apps' permission")
                builder.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        object : DialogInterface.OnClickListener {
                            override
                            fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()

                                // A "package:" URI opens the overlay settings for this app instead
                                // of the list of all apps.
                                val intent = Intent(
                                        manageOverlayPermission,
                                        Uri.parse("package:$packageName"))
                                startActivity(intent)

                            }
                        })

                builder.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", DismissClickListener)
                builder.show()
            } else {
                service = Intent(application, FloatingService::class.java)
                startService(service)
            }
        } else {
            service = Intent(application, FloatingService::class.java)
            startService(service)
        }
    }


    /**
     * Showing uses toggleSoftInput, which hides a keyboard that is already visible. Hiding needs
     * the view's window token, so the view has to be attached to a window.
     */
    fun toggleKeyboard(view: View, show: Boolean) {
        val imm = view.context
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } else {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun checkLocationPermissions() {

        // Both fine and coarse location must be granted. Code 1004 is the request code that
        // onRequestPermissionsResult checks for.
        if ((PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) && (PermissionHelper.isPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            setupLocationHelper()
        } else {
            requestAppPermissions(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), 1004)

        }

    }

    /**
     * Each popup helper stores the popup under "popup_data" and shows a dialog that cannot be
     * cancelled. The three helpers differ only in the dialog class and the tag.
     */
    fun showFeedbackPopup(popup: PopupListingResponse.Data.Popup) {
        val dialog = FeedbackPopupDialog()
        val bundle = Bundle()
        bundle.putParcelable("popup_data", popup)
        dialog.arguments = bundle
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "feedback")
    }

    fun showNavigatePopup(popup: PopupListingResponse.Data.Popup) {
        val dialog = NavigatePopupDialog()
        val bundle = Bundle()
        bundle.putParcelable("popup_data", popup)
        dialog.arguments = bundle
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "navigate")
    }

    fun showOtpPopup(popup: PopupListingResponse.Data.Popup) {
        val dialog = OtpPopupDialog()
        val bundle = Bundle()
        bundle.putParcelable("popup_data", popup)
        dialog.arguments = bundle
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "otp")
    }

    /**
     * Helper method for catching location enabled result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the tracker's resolution request is handled here. On RESULT_OK the permission check
        // runs again, which can build a fresh tracker.
        when (requestCode) {
            GeofenceTracker.resolutionRequestCode -> when (resultCode) {
                Activity.RESULT_OK -> {
                    DebugLog.log("LocationSettingsStates: Enabled")
                    checkLocationPermissions()
                }
                Activity.RESULT_CANCELED -> DebugLog.log("LocationSettingsStates: Cancelled")
                else -> {
                    DebugLog.log("LocationSettingsStates: else block")
                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreInit()
        // onPreInit has already run, and initViews comes next, so subclasses can look up views
        // from here on.
        setContentView(getLayoutId())
        initViews()
        onPostInit()
        // If no user is stored under "user_data", no Crashlytics identity is set.
        val user = FastSave.getInstance().getObject("user_data", OnVerifyOTPresponse.Data.Userdata::class.java)
        if (user != null) {
            Crashlytics.getInstance().core.setUserName(user.first_name)
            Crashlytics.setUserIdentifier(user.mobile)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // No extra state is saved here
    }

    override fun onError(message: String) {

    }


    /*******************************************************************************
     *
     *                           Location Helper
     *
     ******************************************************************************/
    /**
     * Helper method for catching location permission  results
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1004 matches the request sent by checkLocationPermissions. An empty grantResults, which
        // happens when the request is interrupted, leads to neither the tracker nor the log event.
        // A partial grant, such as coarse only, counts as a denial.
        if (requestCode == 1004) {

            // received permission result for location permission.
            if (grantResults.isNotEmpty()) {

                if (grantResults.all { p -> p == PackageManager.PERMISSION_GRANTED })
                    setupLocationHelper()
                else
                    FirebaseLogHelper.firebaseLogEvent(this,"location_permission_denied")
            }
        }
    }

    /**
     * Location listener overridden methods.
     */
    override fun onLocationChanged(location: Location) {
        DebugLog.log("BaseActivity onLocationChanged")
        // The fix is reduced to a LatLng. Any object registered on NYBus for LocationHolder
        // receives it, for example fragments between onStart and onDestroy.
        NYBus.get().post(LocationHolder(LatLng(location.latitude, location.longitude)))
    }

    /**
     * Provider status changes are only logged; they do not start or stop tracking.
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        DebugLog.log("status changed")

    }

    override fun onProviderEnabled(provider: String) {
        DebugLog.log("provider enabled")

    }

    override fun onProviderDisabled(provider: String) {
        DebugLog.log("provider disabled")
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * The context is wrapped here, before any layout is inflated, so that ViewPump's interceptors
     * apply to every view this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before attaching it
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun hideLoading() {
    }

}
