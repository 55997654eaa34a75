/*
 * Serves as the process-wide Application: on creation it installs multidex, registers a process
 * lifecycle listener, keeps the application context and this instance in companion fields, sets up
 * FastSave, a ViewPump font interceptor, Crashlytics and NYBus logging, and starts a remote config
 * fetch. It also owns the binding to BoundTwilioCallService. startCallService starts and binds the
 * service. BoundServiceConnection then stores the bound service and a flag in companion fields and
 * posts ServiceConnectedEvent, and getCallService and isServiceBound read those fields back. Every
 * member that uses appContext needs onCreate to have run first.
 */
package com.belravel.b2c.main

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.IBinder
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.belravel.b2c.utils.B2CLifecycleListener
import com.belravel.b2c.utils.DebugLog
import com.belravel.b2c.voip.BoundTwilioCallService
import com.belravel.b2c.voip.ServiceConnectedEvent
import com.mecure.smartbuy.R

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor

import com.mindorks.nybus.NYBus
import com.appizona.yehiahd.fastsave.FastSave

import io.fabric.sdk.android.Fabric
import io.github.inflationx.viewpump.ViewPump

/**
 * Base Application class of the app, created when the application process starts
 */
class MainApplication : MultiDexApplication() {

    /**
     * Created on first access, which happens when registerLifecycleObserver adds it as an observer
     * of the whole process rather than of a single activity.
     */
    private val lifecycleListener: B2CLifecycleListener by lazy { // gets app current active/background state
        B2CLifecycleListener()
    }

    // controlling the service connection to Bind the call service
    private val serviceConnection: ServiceConnection = BoundServiceConnection()

    // getting androidId
    val androidId: String
        get() = Settings.Secure.getString(appContext!!.contentResolver, Settings.Secure.ANDROID_ID)

    //checking for internet connected
    val isNetworkConnected: Boolean
        get() {
            val cm = appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // activeNetworkInfo is null when there is no default network, so that case and a
            // network that is present but not connected both give false.
            return activeNetwork?.isConnected ?: false
        }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Loads the secondary dex files here, before onCreate, so classes in them can be used by
        // everything onCreate touches.
        MultiDex.install(this)
    }

    override fun onCreate() { // class life cycle
        super.onCreate()
        registerLifecycleObserver()
        // appContext and mainApplication live in the companion object; androidId,
        // isNetworkConnected and startCallService dereference appContext with !!, so they throw if
        // used before this line runs.
        appContext = applicationContext
        mainApplication = this
        FastSave.init(applicationContext)
        initCalligraphy() // custom font - lato_medium

        // Crashlytics kit with its core, handed to Fabric
        val crashlyticsCore = CrashlyticsCore.Builder().build()
        val crashlyticsKitBuilder = Crashlytics.Builder()
        crashlyticsKitBuilder.core(crashlyticsCore)
        // Crashlytics is built around a default CrashlyticsCore and registered through
        // Fabric.with, so crash reporting is active for the rest of the process.
        Fabric.with(this, crashlyticsKitBuilder.build())

        NYBus.get().enableLogging()

        // Fetch the variables from Remote Repository.
        RemoteConfigManager.getRemoteConfig()
    }

    private fun initCalligraphy() {
        val viewPump = ViewPump
        val builder = viewPump.builder()
        // Every inflated view gets lato_medium from the assets fonts folder by default, and a view
        // can name another file through the fontPath attribute.
        builder.addInterceptor(
            CalligraphyInterceptor(CalligraphyConfig.Builder().setDefaultFontPath("fonts/lato_medium.ttf").setFontAttrId(R.attr.fontPath).build())
        )
        val installer = builder.build()
        // Views inflated before this call are not passed through the interceptor.
        viewPump.init(installer)
    }

    // registers the lifecycle listener on the process lifecycle
    private fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleListener)
    }

    // Starts the call service in the foreground and binds to it
    fun startCallService(docName: String?, docPic: Bitmap?) {
        val serviceIntent = Intent(appContext, BoundTwilioCallService::class.java)
        // The action string and the docname and docpic extras are what the service receives in its
        // start intent.
        serviceIntent.action = "STARTFOREGROUND_ACTION"
        serviceIntent.putExtra("docname", docName)
        serviceIntent.putExtra("docpic", docPic)

        // Starting in the foreground and then binding with the same intent: BIND_AUTO_CREATE keeps
        // the service alive while bound, and the binder arrives later on BoundServiceConnection,
        // so getCallService returns null until then.
        ContextCompat.startForegroundService(appContext!!, serviceIntent)
        appContext?.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    //a connection to an application service
    internal class BoundServiceConnection : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // The cast assumes the binder is BoundTwilioCallService's LocalBinder; any other
            // binder throws ClassCastException. The fields are set before ServiceConnectedEvent is
            // posted, so subscribers can call getCallService when they receive it.
            val binder = iBinder as BoundTwilioCallService.LocalBinder
            val service = binder.service
            boundService = service
            isBound = true
            DebugLog.log("service: onServiceConnected")
            NYBus.get().post(ServiceConnectedEvent())
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            // The system calls this when the service connection is lost, not on unbindService, so
            // unbindCallService leaves isBound unchanged; setServiceBound lets callers update it.
            isBound = false
            boundService = null
            DebugLog.log("service: onServiceDisconnected")
        }
    }

    fun unbindCallService() {
        try {
            // unbindService throws IllegalArgumentException if this connection is not bound, for
            // example when unbinding twice; that is caught and only logged.
            appContext?.unbindService(serviceConnection)
        } catch (e: Exception) {
            DebugLog.log(e.toString())
        }
    }

    fun getCallService(): BoundTwilioCallService? = boundService

    fun isServiceBound(): Boolean = isBound

    fun setServiceBound(bound: Boolean) {
        isBound = bound
    }

    companion object {
        private var appContext: Context? = null
        var boundService: BoundTwilioCallService? = null
        var isBound = false
        private var mainApplication: MainApplication? = null
        fun getInstance(): MainApplication {
            // Returns the instance stored in onCreate; before that, each call builds a new
            // MainApplication that is not stored and has no context attached.
            return if(mainApplication == null) MainApplication() else mainApplication!!
        }
    }
}
