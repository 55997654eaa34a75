/*
 * Configures Firebase Remote Config with in-code defaults, starts a fetch-and-activate, and
 * exposes one getter per key that reads the currently active value from the shared
 * FirebaseRemoteConfig instance. getRemoteConfig is called from MainApplication.onCreate, and
 * until a fetch completes and is activated, the getters return the values from
 * defaultConfigValues. Flags are read with getBoolean, while structured settings are stored and
 * returned as JSON text for callers to parse. FetchCompleteListener only logs the outcome, so
 * nothing in this object is notified when new values become active.
 */
package com.belravel.b2c.main

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.belravel.b2c.utils.DebugLog

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object RemoteConfigManager {
    fun getRemoteConfig(): FirebaseRemoteConfig {
        val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // With a 60 second minimum interval, a fetch requested within 60 seconds of the last
        // successful one is answered from cached values instead of the server; the fetch timeout
        // is also 60 seconds.
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(60L)
        configSettingsBuilder.setFetchTimeoutInSeconds(60L)
        configSettingsBuilder.setDeveloperModeEnabled(false)
        val configSettings: FirebaseRemoteConfigSettings = configSettingsBuilder.build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // Settings and defaults are applied asynchronously, and their tasks are not awaited before
        // the fetch below starts.
        firebaseRemoteConfig.setDefaultsAsync(defaultConfigValues)
        // Add the listener to the fetch completion event.
        addFetchCompleteListener()
        return firebaseRemoteConfig
    }

    fun addFetchCompleteListener() { // Add the listener to the fetch completion event.
        // fetchAndActivate makes fetched values active as soon as they arrive, so getters called
        // after completion see them without a separate activate call.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(FetchCompleteListener)
    }

    /**
     * Rebuilt on every access. Each key here must match the string used by its getter below, or
     * that getter falls back to the static default of Remote Config: false for getBoolean and an
     * empty string for getString.
     */
    private val defaultConfigValues: Map<String, Any?> // Key : ValueType/Value
        get() {
            val defaultValues: MutableMap<String, Any?> = LinkedHashMap()
            defaultValues["enable_mock_location_apps_restriction"] = false
            defaultValues["enable_hmo_feature"] = true
            defaultValues["enable_rx_gps_library"] = false
            defaultValues["enable_snow_theme"] = false
            // String defaults hold JSON objects escaped into Kotlin literals; getString returns
            // them unchanged, so their shape has to match what callers parse.
            defaultValues["snow_theme_configuration"] = "{\"duration\":0,\"stop_on_long_click\":false}"
            defaultValues["in_app_update_configuration"] =
                "{\"enable\":true,\"counter_limit\":5,\"app_update_type\":1}"
            defaultValues["test_booking_options"] =
                "{\"data\":[{\"title\":\"All Tests\",\"description\":\"Select the Diagnostics Tests on your own\",\"image\":\"ic_all_test\",\"action\":\"\",\"action_title\":\"\",\"method\":\"onPressAllTests\"},{\"title\":\"Health Check Packages\",\"description\":\"Tailor Designed For Every Age\",\"image\":\"ic_other_packages\",\"action\":\"\",\"action_title\":\"\",\"method\":\"onPressOtherPackages\"},{\"title\":\"Upload Prescription\",\"description\":\"Upload a photo of your prescription\",\"image\":\"ic_upload_prescription\",\"action\":\"\",\"action_title\":\"\",\"method\":\"onPressUploadPrescription\"},{\"title\":\"Call Care Center\",\"description\":\"8AM - 6PM\",\"image\":\"ic_call_mecure_center\",\"action\":\"+2340000000000\",\"action_title\":\"Call\",\"method\":\"onPressCallMeCureCenter\"}]}"
            defaultValues["payment_options"] =
                "{\"paymentOptions\":[{\"option\":\"paystack\",\"title\":\"PayStack Pay\",\"desc\":\"\",\"isRecommended\":true},{\"option\":\"rave\",\"title\":\"Rave Pay\",\"desc\":\"\",\"isRecommended\":false}]}"
            defaultValues["video_consultation_json"] = "{\"enable\":false,\"popup_informative_data\":{\"title\":\"Benefits of \\nVideo Consultation\",\"description\":\"Face To Face Reliable Communication With The Doctor On Video Call. \\n\\nHelps You Share Physical Diagnosis In Real Time. \\n\\nFeeling of Personal Involvement. \\n\\nGet a Second Opinion, Just To Be On The Safer Side.\",\"image_url\":\"https://cdn.healthcare-app.example/assets/others/img-video-consultation.png\",\"positive_action_text\":\"Opt for video calling\",\"negative_action_text\":\"Continue with normal call\"}}"
            return defaultValues
        }

    /**
     * Each getter reads the singleton at call time, so the same getter can return a different
     * value once a fetch has been activated.
     */
    val isMockLocationRestrictionEnabled: Boolean
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getBoolean("enable_mock_location_apps_restriction")
        }
    val isHmoFeatureEnabled: Boolean
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getBoolean("enable_hmo_feature")
        }
    val isRxGpsLibraryEnabled: Boolean
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getBoolean("enable_rx_gps_library")
        }
    val isSnowThemeEnabled: Boolean
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getBoolean("enable_snow_theme")
        }
    val inAppUpdateConfig: String
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("in_app_update_configuration")
        }
    val testBookingOptions: String
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("test_booking_options")
        }
    val paymentOptions: String
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("payment_options")
        }
    val videoConsultationJson: String
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("video_consultation_json")
        }
    val snowThemeConfiguration: String
        get() {
            val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            return firebaseRemoteConfig.getString("snow_theme_configuration")
        }

    // Fetch complete listener
    private object FetchCompleteListener : OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
                // result is true only when this call activated newly fetched values; it is false
                // when the fetch succeeded but nothing new was activated, for example when cached
                // values were returned within the 60 second interval.
                val updated: Boolean? = task.result
                DebugLog.log("Config params updated: $updated")
            } else {
                // A failed fetch or activation leaves the previously active values, or the
                // defaults, in place.
                DebugLog.log("Config params updated: Fetch failed")
            }
        }
    }
}
