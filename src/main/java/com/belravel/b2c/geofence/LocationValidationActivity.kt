/*
 * Checks a signing-up user's location against the supported cities before registration. It draws
 * each city's polygon on a map and collects location fixes. Once a fix lands inside any polygon,
 * it forwards mobile, country code and otp to RegistrationActivity and closes. onStart either
 * blocks with a warning when mock-location apps are installed or starts updates. Fixes come from
 * an RxGps stream, when remote config allows it, or from onLocationChanged. One outcome is posted
 * to the server through sendLocationValidation: "1" inside, "0" outside, "2" permission denied,
 * "3" mock app found.
 */
package com.belravel.b2c.geofence

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.github.florent37.rxgps.RxGps
import com.google.common.base.Joiner
import com.belravel.b2c.data.network.models.other.otpVerification.OnVerifyOTPresponse.SupportedCities
import com.belravel.b2c.data.network.models.requests.LoginLocationValidationRequest
import com.belravel.b2c.data.network.models.responses.common.BaseResponse
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.actvities.signup.RegistrationActivity
import com.belravel.b2c.utils.AppUtils
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.utils.FirebaseLogHelper
import com.belravel.b2c.utils.PermissionHelper
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.activity_location_validation.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.api.callback.BaseResponseCallback
import app.base.activity.BaseActivity
import app.network.callbacks.ApiRepository

class LocationValidationActivity : BaseActivity(), OnMapReadyCallback {

    private var currentMarker: Marker? = null
    /**
     * Only the first fix moves the camera, so later fixes move the marker without pulling the view
     * back.
     */
    private var firstFix: Boolean = true
    private var map: GoogleMap? = null
    private var otp: String = ""
    private var mobile: String = ""
    private var countryCode: String = ""
    /**
     * Names of installed mock-location apps. While the list is non-empty, both location paths
     * ignore incoming fixes.
     */
    private var mockApps = ArrayList<String>()
    private var supportedCities = ArrayList<SupportedCities>()
    /**
     * Assigned only in requestLocationUpdates when locationEnabled is true, which is why the
     * dispose calls check isInitialized first.
     */
    private lateinit var gpsSubscription: Disposable
    /**
     * Becomes true when the first status is posted, so later outcomes in this instance post no
     * status and log no matching event.
     */
    private var requestSent: Boolean = false
    /**
     * Keeps a second inside fix from opening RegistrationActivity again.
     */
    private var redirected: Boolean = false
    /**
     * Read from remote config in initViews. When false, requestLocationUpdates creates no RxGps
     * stream.
     */
    private var locationEnabled = false

    override fun getLayoutId(): Int {
        return R.layout.activity_location_validation
    }

    /**
     * The four extras must be present, since each is read with !!. The map loads asynchronously
     * and then calls onMapReady.
     */
    override fun initViews() {
        txt_default_title.text = "Active Regions"
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)?.getMapAsync(this)
        mobile = intent.getStringExtra("mobile")!!
        countryCode = intent.getStringExtra("country_code")!!
        supportedCities = intent.getParcelableArrayListExtra<SupportedCities>("supported_cities")!!
        otp = intent.getStringExtra("otp")!!
        FirebaseLogHelper.firebaseLogEvent(this, "location_verify_started")
        locationEnabled = RemoteConfigManager.isRxGpsLibraryEnabled

    }

    fun getMockApps(): ArrayList<String> {
        return mockApps
    }

    fun getGpsSubscription(): Disposable {
        return gpsSubscription
    }

    override fun onPostInit() {
        img_default_back.setOnClickListener {
            finish()
        }
    }


    /**
     * Regions are drawn only once the map exists. The my-location layer is turned on only if both
     * location permissions are already granted.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        drawServiceRegions()
        if (PermissionHelper.isPermissionGranted(
                this,
                ACCESS_FINE_LOCATION
            ) && PermissionHelper.isPermissionGranted(this, ACCESS_COARSE_LOCATION)
        ) {
            map?.setMyLocationEnabled(true)
        }
    }

    /**
     * Each polygon entry is read as index 0 latitude, index 1 longitude, the same order
     * handleLocation uses for containment. All cities share one stroke and translucent fill style.
     */
    private fun drawServiceRegions() {
        val loc = ArrayList<LatLng>()
        for (i in 0 until supportedCities.size) {
            val polygonOptions = PolygonOptions()
            polygonOptions.strokeColor(Color.parseColor("#87AF85"))
            polygonOptions.fillColor(Color.parseColor("#99A9E8A6"))
            polygonOptions.strokeWidth(9.toFloat())
            for (j in 0 until supportedCities[i].polygon.size) {
                polygonOptions.add(
                    LatLng(
                        supportedCities[i].polygon[j].get(0),
                        supportedCities[i].polygon[j].get(1)
                    )
                )
                loc.add(
                    LatLng(
                        supportedCities[i].polygon[j].get(0),
                        supportedCities[i].polygon[j].get(1)
                    )
                )
                LatLng(
                    supportedCities[i].polygon[j].get(0),
                    supportedCities[i].polygon[j].get(1)
                )
            }
            map?.addPolygon(polygonOptions)
        }
    }

    /**
     * onStart calls this on every start, so any earlier stream is disposed before a new one is
     * made. Fixes are requested on the io scheduler and delivered on the main thread.
     */
    private fun requestLocationUpdates() {
        checkLocationPermissions()
        if(locationEnabled) {
            if (::gpsSubscription.isInitialized)
                gpsSubscription.dispose()
            gpsSubscription =
                RxGps(this).locationHight().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Consumer<Location> {
                            override fun accept(location: Location?) {
                                if (location != null) {
                                    // A fix that arrives after disposal is only logged. Fixes are
                                    // also dropped while mock apps are listed.
                                    if (gpsSubscription.isDisposed) {
                                        DebugLog.log("gps disposed")
                                    } else if (mockApps.size == 0) {
                                        checkLocationPermissions()
                                        handleLocation(location)
                                    }
                                }
                            }
                        },
                        object : Consumer<Throwable> {
                            override fun accept(e: Throwable?) {
                                // A permission error posts status 2 if nothing was posted yet and
                                // then closes the screen. A Play Services error is ignored.
                                if (e is RxGps.PermissionException) {
                                    if (!requestSent) {
                                        FirebaseLogHelper.firebaseLogEvent(
                                            this@LocationValidationActivity,
                                            "location_permission_denied"
                                        )
                                        sendLocationValidation("2")
                                    }
                                    finishWithPermissionDenied()
                                } else if (e is RxGps.PlayServicesNotAvailableException) {

                                }
                            }
                        })
        }
    }


    /**
     * With mock apps present, it shows a non-cancelable dialog listing them, whose OK button
     * finishes the activity, and location updates are never started. With none, it goes straight
     * to requestLocationUpdates.
     */
    private fun checkMockLocationApps() {
        mockApps = AppUtils.areThereMockPermissionApps(this)
        if (mockApps.size > 0) {
            val joined: String = Joiner.on(", ").join(mockApps)


            val dialog = Dialog(this)
            dialog.setContentView(R.layout.alert_dialogue_error)
            dialog.setTitle(null)
            dialog.setCancelable(false)
            val txtTitle = dialog.findViewById(R.id.txtTitle) as TextView
            val txtSubtitle = dialog.findViewById(R.id.txtSubtitle) as TextView
            val txtOK = dialog.findViewById(R.id.txtOK) as TextView

            txtTitle.text = "Warning"
            txtSubtitle.text = "Uninstall Following Fake Location Apps.\n\n$joined"

            txtOK.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    finish()
                }
            })
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.attributes?.windowAnimations = R.style.PassChangeDialogAnimation
            // Showing a dialog on an activity that is already finishing is skipped.
            if (!isFinishing) {
                dialog.show()
            }

            // Only the first pass posts, because sendLocationValidation sets requestSent. With
            // apps A and B installed, one event naming A and one status 3 are sent.
            for (app in mockApps) {
                val bundle = Bundle()
                bundle.putString("fakeapps", app)
                if (!requestSent) {
                    FirebaseLogHelper.firebaseLogEvent(this, "found_mock_location_app", bundle)
                    sendLocationValidation("3")
                }
            }
        } else requestLocationUpdates()
    }

    /**
     * Shared exit for permission errors, a denied permission request and a cancelled
     * location-settings dialog.
     */
    private fun finishWithPermissionDenied() {
        this.finish()
        Toast.makeText(this, getString(R.string.location_permission_deny_message), Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Moves the marker to the fix, then tests the fix against the city polygons in order. The
     * result either redirects to registration or shows the out-of-region message.
     */
    private fun handleLocation(location: Location) {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        val latitude = location.latitude
        val longitude = location.longitude

        if (map != null) {
            // Removing the old marker first keeps a single "You are here" marker on the map.
            if (currentMarker != null)
                currentMarker!!.remove()

            val markerOptions = MarkerOptions()
            markerOptions.position(
                LatLng(
                    location.latitude,
                    location.longitude
                )
            )
            markerOptions.title("You are here")
            currentMarker = map?.addMarker(markerOptions)
            currentMarker?.showInfoWindow()

            if (firstFix) {
                // Zoom level 2 is a world-scale view.
                map?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            location.latitude,
                            location.longitude
                        ), 2.toFloat()
                    )
                )
                firstFix = false
            }
        }
        DebugLog.log("LL: lat:$latitude long:$longitude")

        var inside = false
        val cities = ArrayList<String>()
        for (i in 0 until supportedCities.size) {
            cities.add(supportedCities[i].city_name.orEmpty().capitalize())
            val polygon = ArrayList<GeoPoint>()
            for (j in 0 until supportedCities[i].polygon.size) {
                polygon.add(
                    GeoPoint(
                        supportedCities[i].polygon[j].get(0),
                        supportedCities[i].polygon[j].get(1)
                    )
                )
            }
            val geofenceChecker =
                GeofenceChecker()
            // After one polygon matches, later cities are still converted but no longer tested.
            // The fix is passed as latitude then longitude, the same order as the GeoPoints built
            // above.
            if (!inside) {
                val cont = geofenceChecker.containsPoint(latitude, longitude, polygon)
                inside =
                    cont
            }
        }

        if (inside) {
            // Fixes can keep arriving until updates stop, so a repeated inside fix returns here.
            if (redirected) {
                return
            }
            // Stops both sources: the platform listener and the RxGps stream.
            getLocationHelper()?.locationManager?.removeUpdates(this)
            if (::gpsSubscription.isInitialized)
                gpsSubscription.dispose()
            findViewById<TextView>(R.id.txtMessage).text =
                "You are in one of our serving region."

            val i = Intent(this, RegistrationActivity::class.java)
            i.putExtra("mobile", mobile)
            i.putExtra("country_code", countryCode)
            i.putExtra("otp", otp)
            startActivity(i)
            redirected = true
            finish()
            // Status 1 is posted only if nothing was posted earlier. If a first fix outside
            // already posted 0, a later inside fix still redirects but posts nothing.
            if (!requestSent) {
                FirebaseLogHelper.firebaseLogEvent(this, "location_verify_success")
                sendLocationValidation("1")
            }
        } else {
            // The flag-taking Html.fromHtml needs API 24 (N), so older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                findViewById<TextView>(R.id.txtMessage).text = Html.fromHtml(
                    "Thank you for your interest in the Sample Wellness App. Unfortunately, we are only operating in highlighted regions at the moment.",
                    Html.FROM_HTML_MODE_LEGACY
                )
            else
                findViewById<TextView>(R.id.txtMessage).text = Html.fromHtml(
                    "Thank you for your interest in the Sample Wellness App. Unfortunately, we are only operating in highlighted regions at the moment."
                )

            // Repeated outside fixes post status 0 only once.
            if (!requestSent) {
                FirebaseLogHelper.firebaseLogEvent(this, "location_outside_range")
                sendLocationValidation("0")
            }
        }
    }

    /**
     * requestSent is set before the network call, so an outcome arriving before the response
     * cannot post again. Errors are only logged and do not clear the flag.
     */
    private fun sendLocationValidation(status: String) {
        requestSent = true
        ApiRepository().validateLoginLocation(object : BaseResponseCallback {
            override fun onBaseResponse(response: BaseResponse) {
                DebugLog.log(response.mobile_msg)
                requestSent = true
            }

            override fun onBaseLoading() {
                DebugLog.log("onAuthFail")
            }

            override fun onError(exception: String?) {
                DebugLog.log(exception)
            }

        }, LoginLocationValidationRequest(mobile, otp, status))
    }

    /**
     * Handles the result of the location-settings resolution raised with GeofenceTracker's request
     * code. Cancelling it closes the screen the same way a denied permission does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GeofenceTracker.resolutionRequestCode) {
            when (resultCode) {
                RESULT_OK -> DebugLog.log("LocationSettingsStates: Enabled")
                RESULT_CANCELED -> {
                    finishWithPermissionDenied()
                    DebugLog.log("LocationSettingsStates: Cancelled")
                }
                else -> DebugLog.log("LocationSettingsStates: else block")
            }
        }
    }

    /**
     * Disposing the stream keeps fixes from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::gpsSubscription.isInitialized) {
            gpsSubscription.dispose()
        }
        requestSent = false
    }

    /**
     * Fixes from the platform listener follow the same mock-app rule as the RxGps path.
     */
    override fun onLocationChanged(location: Location) {
        if (mockApps.size == 0) {
            handleLocation(location)
        }
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        DebugLog.log("status changed")
    }

    override fun onProviderEnabled(provider: String) {
        DebugLog.log("provider enabled")
    }

    override fun onProviderDisabled(provider: String) {
        DebugLog.log("provider disabled")
    }

    /**
     * mockApps is rebuilt on each start, so the mock check runs again after the user returns. When
     * the restriction is off, the list stays empty and updates start directly.
     */
    override fun onStart() {
        super.onStart()
        DebugLog.log("onStart: $localClassName")
        mockApps = ArrayList<String>()
        if (RemoteConfigManager.isMockLocationRestrictionEnabled)
            checkMockLocationApps()
        else
            requestLocationUpdates()
    }

    /**
     * Only the platform listener is removed on pause. The RxGps stream keeps running until onStart
     * replaces it or the activity is destroyed.
     */
    override fun onPause() {
        super.onPause()
        getLocationHelper()?.locationManager?.removeUpdates(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The loop stops at the first result that is not granted, so any single denial counts as
        // denied. An empty result array does nothing.
        if (requestCode == 1004) {
            if (grantResults.size != 0) {
                var grantedPermission = PackageManager.PERMISSION_GRANTED
                for (i in grantResults) {
                    grantedPermission = i
                    if (grantedPermission != PackageManager.PERMISSION_GRANTED) {
                        break
                    }
                }
                if (grantedPermission != PackageManager.PERMISSION_GRANTED) {
                    if (!requestSent) {
                        FirebaseLogHelper.firebaseLogEvent(this, "location_permission_denied")
                        sendLocationValidation("2")
                    }
                    finishWithPermissionDenied()
                    FirebaseLogHelper.firebaseLogEvent(this, "location_permission_denied")
                }
            }
        }
    }
}
