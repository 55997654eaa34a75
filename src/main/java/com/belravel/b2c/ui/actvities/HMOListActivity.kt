/*
 * Hosts an HMOListFragment in the root layout and closes itself when an HmoListClosedEvent arrives
 * on the NYBus event bus. It registers on the bus once, in onStart, and unregisters in onDestroy.
 */
package com.belravel.b2c.ui.actvities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.base.activity.BaseActivity
import app.common.core.event.HmoListClosedEvent
import com.belravel.b2c.ui.fragments.hmo.HMOListFragment
import com.mecure.smartbuy.R
import com.mindorks.nybus.NYBus
import com.mindorks.nybus.annotation.Subscribe

class HMOListActivity: BaseActivity() {
    private var busRegistered = false
    override fun getLayoutId(): Int {
        return R.layout.activity_hmolist
    }

    override fun initViews() {

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment: Fragment = HMOListFragment()
        fragmentTransaction.add(R.id.rootLayout, fragment)
        // The fragment goes on the back stack, so a back press first pops it rather than leaving
        // an empty container.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // super only pops the fragment, so finish() is needed to close the activity on that same
        // back press.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        NYBus.get()
            .unregister(this)
    }

    @Subscribe
    fun onEvent(event: HmoListClosedEvent) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // The flag stops repeated onStart calls from registering again; it is never reset.
        if (!busRegistered) {
            NYBus.get()
                .register(this)
            busRegistered = true
        }
    }

}
