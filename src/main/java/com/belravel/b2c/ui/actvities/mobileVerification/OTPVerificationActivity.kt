/*
 * Hosts OTPFragment inside fragment_container_OTP and holds no logic of its own. onPreInit sets
 * the window flag that lets it draw the system bar backgrounds.
 */
package com.belravel.b2c.ui.actvities.mobileVerification

import android.view.WindowManager

import app.base.activity.BaseActivity
import com.belravel.b2c.ui.fragments.otpFragment.OTPFragment
import com.mecure.smartbuy.R

class OTPVerificationActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_otpverification
    }

    override fun onPreInit() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /**
     * Each call adds a new OTPFragment instance to the container.
     */
    override fun initViews() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = OTPFragment()
        fragmentTransaction.add(R.id.fragment_container_OTP, fragment)
        fragmentTransaction.commit()
    }
}
