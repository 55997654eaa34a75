/*
 * Each test starts a fresh signed-in ProfileScreens against the local server, credits the naira
 * wallet through state, and walks the QuickTeller screens by the texts they show. It then checks
 * the payment QuickTellerEndpoints recorded and the wallet balance left. tearDown stops the
 * screens after each test.
 */
package com.mecure.smartbuy.billpay

import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.quickteller.recharge.RechargeFragment
import com.belravel.b2c.ui.fragments.quickteller.rechargePlans.RechargePlansFragment
import com.belravel.b2c.ui.fragments.quickteller.serviceProvider.QuickTellerServiceProviderListFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.profile.ProfileScreens
import com.mecure.smartbuy.profile.ProfileScreens.Companion.TOKEN
import com.mecure.smartbuy.server.QuickTellerEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Airtime / bill payment through QuickTeller, paid from the naira wallet. */
@RunWith(RobolectricTestRunner::class)
class BillPayJobsTest {
    /**
     * Null until a test calls start, so tearDown also works for a test that failed earlier.
     */
    private var screens: ProfileScreens? = null

    private fun start() = ProfileScreens().also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /** From the plan list of a mobile biller: the number typed and the payment asked for. */
    private fun ProfileScreens.payMtn(plan: String, balance: String) {
        // Expects the provider list to be showing; each await checks the fragment type as well as
        // the text, so no click lands on the previous screen.
        clickText("MTN")
        await("plans") { top is RechargePlansFragment && shows(plan) }
        clickText(plan)
        // The recharge screen must first show the wallet balance, formatted with thousands
        // separators, before the number is typed.
        await("recharge") { top is RechargeFragment && text(R.id.txtBalanceNaira) == "Balance ₦ $balance" }
        type(R.id.edtMobile, "08031234567")
        click(R.id.btnDoRecahrge)
    }

    @Test
    fun airtimeFromDashboardTilePaidFromWallet() = with(start()) {
        state.credit(TOKEN, "naira", "cr", 2000, "Order cashback", 0)
        clickText("Airtime")
        // The list's own balance is the credited 2000 formatted as "2,000".
        await("providers") { top is QuickTellerServiceProviderListFragment && shows("MTN") && text(R.id.txt_balance_naira) == "2,000" }
        payMtn("MTN 1000 Airtime", "2,000")
        await("paid") { shows("Thank You!") }
        val paid = QuickTellerEndpoints.current().recharges().single()
        // The local number 08031234567 is sent in international form, its leading 0 replaced by
        // +234.
        assertEquals("+2348031234567", paid["customerId"].asString)
        // 1000 naira goes to QuickTeller as 100000 kobo, and the wallet drops from 2000 to 1000.
        assertEquals("100000", paid["naira"].asString)
        assertEquals(1000L, state.balance(TOKEN, "naira"))
        click(R.id.txtOK)
        // back on the plans the balance is the new one, and the wallet shows it
        click(R.id.img_default_back)
        // Going back must refresh the plans screen's balance to the new 1000.
        await("plans balance") { top is RechargePlansFragment && text(R.id.txt_balance_naira) == "1,000" }
        click(R.id.txt_view_more)
        await("wallet") { top is MyWalletFragment && text(R.id.txtEarning) == "1,000" }
    }

    @Test
    fun postpaidBillWithATypedAmountInKobo() = with(start()) {
        state.credit(TOKEN, "naira", "cr", 2000, "Order cashback", 0)
        // Opens the provider list directly with category "4" and the title "Postpaid", instead of
        // through a dashboard tile.
        open(QuickTellerServiceProviderListFragment.newInstance("4", "Postpaid"), "quickTellerServiceProvider")
        clickText("Glo Postpaid")
        await("plans") { top is RechargePlansFragment && shows("Specify Amount") }
        clickText("Glo bill payment")
        await("recharge") { top is RechargeFragment && text(R.id.txtBalanceNaira) == "Balance ₦ 2,000" }
        type(R.id.edtMobile, "08031234567")
        type(R.id.edtAmount, "50.5")
        click(R.id.btnDoRecahrge)
        await("paid") { shows("Thank You!") }
        // 50.5 naira is 5050 kobo, and the wallet pays it in whole naira
        assertEquals("5050", QuickTellerEndpoints.current().recharges().single()["naira"].asString)
        // 2000 minus 1949 is 51, so 50.5 naira is charged as 51 whole naira.
        assertEquals(1949L, state.balance(TOKEN, "naira"))
    }

    @Test
    fun rechargeRefusedWhenBalanceShort() = with(start()) {
        // 300 naira is less than the 500 plan, so the payment must be refused.
        state.credit(TOKEN, "naira", "cr", 300, "Order cashback", 0)
        open(QuickTellerServiceProviderListFragment.newInstance("3", "Airtime"), "quickTellerServiceProvider")
        payMtn("MTN 500 Airtime", "300")
        await("refused") { shows("You do not have enough naira") }
        assertEquals(300L, state.balance(TOKEN, "naira"))
        // A refused payment reaches neither the wallet nor QuickTeller.
        assertTrue(QuickTellerEndpoints.current().recharges().isEmpty())
    }
}
