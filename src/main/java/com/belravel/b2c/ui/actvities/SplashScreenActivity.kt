/*
 * Shows a splash screen, then after 2000 ms opens MainActivity if a non-empty token is saved, or
 * IntroductionActivity if not. It then finishes. A "docid" extra on the launching intent is passed
 * on to MainActivity. On the first run only, it logs an analytics event naming the installer
 * package and saves a flag so this does not repeat. onCreate also tints the status bar, logs the
 * project id string and adds a remote-config listener.
 */
package com.belravel.b2c.ui.actvities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.actvities.root.MainActivity
import com.belravel.b2c.utils.AnalyticsUtils
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave

class SplashScreenActivity: AppCompatActivity() {

    /**
     * This is set in onCreate before routing, and the delayed runnable reads it.
     */
    lateinit var myIntent: Intent

    /**
     * Check where the app was installed from and log it as an analytics event
     */
    private fun recordInstallSource(context: Context): Unit {
        // Either package name counts as the Play Store. Any other installer goes to the else
        // branch, and so does null, which is logged as "installer not found".
        val validInstallers: List<String> = listOf("com.android.vending", "com.google.android.feedback")

        val installer = context.packageManager.getInstallerPackageName(context.packageName)
        if (installer != null && validInstallers.contains(installer)) {
            DebugLog.log("SmartBuy - Installed from playstore")

            val bundle = Bundle()
            bundle.putString("source","playstore")
            AnalyticsUtils.logEvent(this@SplashScreenActivity, "installed_from_playstore", bundle)

        } else {
            DebugLog.log("SmartBuy - Not installed from playstore - " + installer)

            val bundle = Bundle()
            bundle.putString("source", installer ?: "installer not found")
            AnalyticsUtils.logEvent(this@SplashScreenActivity, "installed_from_other_source", bundle)
        }

        // Saving "1" makes the first_run check in routeToNextScreen fail on later launches.
        FastSave.getInstance().saveString("first_run", "1")
    }

    private fun routeToNextScreen(): Unit {
        // The token is read before the delay, so a token saved during those 2000 ms is not seen.
        var token : String? = FastSave.getInstance().getString("token","");
        val firstRun : String? = FastSave.getInstance().getString("first_run","");
        Handler()
            .postDelayed(object : Runnable {
                override fun run() {
                    when {
                        // A null or empty token sends the user to the introduction.
                        token != null && token.length > 0 -> {
                            val intent = Intent(this@SplashScreenActivity, MainActivity::class.java)
                            if (myIntent.hasExtra("docid")) {
                                intent.putExtra("docid", myIntent.getStringExtra("docid"))
                            }
                            startActivity(intent)

                        }
                        else -> {
                            startActivity(Intent(this@SplashScreenActivity, IntroductionActivity::class.java))
                        }
                    }
                    // Finishing keeps back navigation from returning to the splash.
                    finish()
                }
            }, 2000)

        // This runs at once, before the delayed navigation fires.
        if(firstRun == null || firstRun.length <= 0) {
            recordInstallSource(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(
                    ContextCompat.getColor(this, R.color.white))
        }

        myIntent = intent // this var is a field in SplashScreen class.

        routeToNextScreen();

        val googleServicesJson = resources.getString(R.string.project_id)
        DebugLog.log("Google Services Json: " + googleServicesJson)

        RemoteConfigManager.addFetchCompleteListener()
    }

}
