package com.belravel.b2c.ui.actvities.intro

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.j.d_2
import com.belravel.b2c.ui.actvities.SplashScreenActivity
import com.mecure.smartbuy.R
import g.a.a.a.FastSave
import g.f.a.b.j.e_2

class DoctorDeepLinkActivity : AppCompatActivity() {

    private var docId: String = ""

    private fun handleDynamicLink()
    {
        FirebaseApp.o(applicationContext);
        val task = d_2.c().b(intent)
        task.h(object :
            e_2<com.google.firebase.j.e_2> {
            var todayStr = ""
            override fun b(data: com.google.firebase.j.e_2?) {
                var deepLink : Uri? = data?.a()
                if (data != null && deepLink != null) {
                    docId = deepLink.getQueryParameter("id")!!
                    todayStr = docId
                }
                FastSave.getInstance().m("deeplinkdocid", todayStr)
            }
        })

        task.d(this, DeepLinkFailureListener)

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

        handleDynamicLink()
    }
}
