/*
 * Entry point for Firebase dynamic links. It reads the link from the current intent, saves its
 * "id" query parameter as "deeplinkdocid", and forwards to SplashScreenActivity. The lookup is
 * asynchronous, but the activity starts the splash and finishes right after adding listeners, so
 * the id is saved whenever the task finishes. Failures go to DeepLinkFailureListener. onNewIntent
 * swaps in the new intent and runs the same handling.
 */
package com.belravel.b2c.ui.actvities.intro

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.belravel.b2c.ui.actvities.SplashScreenActivity
import com.mecure.smartbuy.R
import com.appizona.yehiahd.fastsave.FastSave
import com.google.android.gms.tasks.OnSuccessListener

class DoctorDeepLinkActivity : AppCompatActivity() {

    private var docId: String = ""

    private fun handleDynamicLink()
    {
        FirebaseApp.initializeApp(applicationContext);
        val task = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        task.addOnSuccessListener(object :
            OnSuccessListener<PendingDynamicLinkData> {
            // This stays "" when there is no link or link data, so saving it clears any older id.
            // For example, a link ending in "?id=42" saves "42".
            var todayStr = ""
            override fun onSuccess(data: PendingDynamicLinkData?) {
                var deepLink : Uri? = data?.link
                if (data != null && deepLink != null) {
                    docId = deepLink.getQueryParameter("id") ?: ""
                    todayStr = docId
                }
                FastSave.getInstance().saveString("deeplinkdocid", todayStr)
            }
        })

        // The listener is scoped to the activity, so it is removed when this activity stops.
        task.addOnFailureListener(this, DeepLinkFailureListener)

        val introIntent = Intent(this, SplashScreenActivity::class.java)
        startActivity(introIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor_deep_link)

        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            )
            window.setStatusBarColor(
                ContextCompat.getColor(this, R.color.white)
            )
        }

        handleDynamicLink()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is needed because handleDynamicLink reads the link from the intent property.
        setIntent(intent)

        handleDynamicLink()
    }
}
