package com.belravel.b2c.ui.actvities.root

import android.content.Intent
import app.base.activity.BaseActivity
import com.belravel.b2c.data.network.models.responses.GetAppConstantResponse
import com.belravel.b2c.data.network.models.responses.GetLogOutResponse
import com.belravel.b2c.data.network.models.responses.NotificationCountResponse
import com.belravel.b2c.ui.actvities.root.dashboard.RootPresenter
import com.belravel.b2c.ui.actvities.root.dashboard.RootView
import com.belravel.b2c.ui.fragments.dashboard.DashboardFragment
import com.mecure.smartbuy.R
import com.belravel.b2c.data.network.models.other.paymentmethods.ModelEventRave
import com.flutterwave.raveandroid.RaveConstants
import com.mindorks.nybus.NYBus

/**
 * The app's hub: every screen is added into its rootLayout, the dashboard first.
 */
class MainActivity : BaseActivity(), RootView {

    private val rootPresenter = RootPresenter()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        rootPresenter.attachView(this)
        if (supportFragmentManager.findFragmentByTag("dashboard") == null) {
            addFragment(DashboardFragment.newInstance(), "dashboard", "replace")
        }
        rootPresenter.fetchAppConstants()
    }

    override fun onAppConstantsLoaded(response: GetAppConstantResponse.Data) {
    }

    override fun onNotificationCountLoaded(response: NotificationCountResponse.Data) {
    }

    override fun onFreshChatUpdated(response: String) {
    }

    override fun onLogoutSuccess(response: GetLogOutResponse) {
    }

    /** Rave's checkout answers this activity; the payment screen gets its result on the bus. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RaveConstants.RAVE_REQUEST_CODE) {
            NYBus.get().post(ModelEventRave(resultCode, data?.getStringExtra("response")))
        }
    }
}
