package com.belravel.b2c.ui.actvities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.base.activity.BaseActivity
import app.event.FinishScreenEvent
import com.belravel.b2c.ui.fragments.hmo.HMOListFragment
import com.mecure.smartbuy.R

class HMOListActivity: BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_hmolist
    }

    override fun initViews() {

        val fragmentTransaction: FragmentTransaction = supportFragmentManager.j()
        val fragment: Fragment = HMOListFragment()
        fragmentTransaction.b(R.id.rootLayout, fragment)
        fragmentTransaction.g(null)
        fragmentTransaction.i()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        g.i.a.a.b()
            .i(this)
    }

    @g.i.a.c.a
    fun onEvent(event: FinishScreenEvent) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        g.i.a.a.b()
            .f(this)
    }

}
