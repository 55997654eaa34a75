/*
 * Covers the account menu's other jobs on ProfileScreens: the wallet, a session ended by the
 * server, the terms page, referrals, bank details and search. Each test seeds server state through
 * state, opens the account tab or a fragment, acts as a user, and waits on what the screen or the
 * server then shows. One test holds a server answer on a latch, to check that an answer arriving
 * after its screen was left is dropped.
 */
package com.mecure.smartbuy.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belravel.b2c.ui.actvities.intro.IntroductionActivity
import com.belravel.b2c.ui.fragments.accountProfile.AccountProfileFragment
import com.belravel.b2c.ui.fragments.bankdetails.BankDetailsFragment
import com.belravel.b2c.ui.fragments.globalsearch.GlobalSearchFragment
import com.belravel.b2c.ui.fragments.myWallet.MyWalletFragment
import com.belravel.b2c.ui.fragments.shareApp.ShareAppFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.profile.ProfileScreens.Companion.TOKEN
import com.mecure.smartbuy.server.Backend
import com.mecure.smartbuy.server.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private var screens: ProfileScreens? = null

    private fun open() = ProfileScreens().also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    private fun ProfileScreens.accountMenu() {
        // the bottom bar's account tab
        activity.findViewById<View>(R.id.tab_account).performClick()
        settle()
        // Waits until the menu is on top and its header shows the stored user's full name.
        await("account menu") { top is AccountProfileFragment && text(R.id.txtname) == "Ada Obi" }
    }

    @Test
    fun walletBalanceFromAccountMenu() = with(open()) {
        // A credit of 1500 and a debit of 300: the balance reads 1,200, while "earned" counts only
        // the credit, 1,500.
        state.credit(TOKEN, "naira", "cr", 1500, "Order cashback", 0)
        state.credit(TOKEN, "naira", "dr", 300, "Paid for an order", 0)
        accountMenu()
        await("wallet summary") { text(R.id.txt_naira_earned) == "Earned 1,500 Naira so far" }
        clickText("My Naira")
        await("balance") { top is MyWalletFragment && text(R.id.txtEarning) == "1,200" }
        // this month's list shows the payment as a debit
        await("debit row") {
            // Scrolling to position 1 lays out the second row too; single() then needs exactly one
            // laid-out row with this description, and its type and colour must mark it as a debit.
            val list = view<RecyclerView>(R.id.rvMonthlyDebit).apply { scrollToPosition(1) }
            (0 until list.childCount).map(list::getChildAt).single { it.findViewById<TextView>(R.id.txtDesc).text.toString() == "Paid for an order" }
                .let { it.findViewById<TextView>(R.id.txtType).text.toString() == "Debit" &&
                    it.findViewById<TextView>(R.id.txtAmount).currentTextColor == activity.getColor(R.color.walletDebitColor) }
        }
        // the Overall tab shows what was earned in all
        view<ViewPager>(R.id.viewpager).currentItem = 1
        // After switching to page 1, the same two text views show the overall figure, 1,500, and
        // its label.
        await("overall earned") { text(R.id.txtEarning) == "1,500" && text(R.id.txtBalance) == "Overall Naira Earned" }
    }

    @Test
    fun aSessionTheServerEndedGetsNoWallet() = with(open()) {
        state.credit(TOKEN, "naira", "cr", 1500, "Order cashback", 0)
        accountMenu()
        // the session ends on the server (signed out elsewhere); the app still holds the token
        Backend.SESSIONS.remove(TOKEN)
        // The next request carries a token the server no longer knows, so the app goes to
        // IntroductionActivity and the 1,500 balance never appears.
        clickText("My Naira")
        await("sign in again") { shadowOf(activity).peekNextStartedActivity()?.component?.className == IntroductionActivity::class.java.name }
        assertFalse(shows("1,500"))
    }

    @Test
    fun termsPageFromAccountMenu() = with(open()) {
        accountMenu()
        clickText("Terms & Conditions")
        assertTrue(page().contains("<h1>Terms of use</h1>"))
    }

    @Test
    fun referAndEarnSharesCodeAndLink() = with(open()) {
        // One joined friend gives the server's text with 500 earned, which is checked below.
        state.friendJoined(TOKEN)
        accountMenu()
        clickText("Refer & Earn")
        await("refer and earn") { top is ShareAppFragment && text(R.id.txt_discount) == "1 friend has joined: you earned 500 Naira" }
        assertEquals("SB1001", text(R.id.txtReferralCode))
        click(R.id.img_chat)
        // The share starts a chooser; the intent wrapped in EXTRA_INTENT carries the text, which
        // must hold the code both on its own and as the code= parameter of the link.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val message = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(message, message.contains("SB1001") && message.contains("code=SB1001"))
    }

    /** Return Requests → Add (no account yet) → an account number → the bank list. */
    private fun ProfileScreens.bankList() {
        accountMenu()
        clickText("Return Requests")
        // no account yet: the screen offers to add one
        clickText("Add")
        await("bank details") { top is BankDetailsFragment }
        type(R.id.edtAccountNumber, "0123456789")
        click(R.id.txtSelectBank)
    }

    @Test
    fun bankDetailsSavedFromReturnRequests() = with(open()) {
        // This record lets the lookup resolve 0123456789 at bank 058 to the holder name that the
        // form then fills in.
        state.bankRecord("058", "0123456789", "ADA OBI")
        bankList()
        clickText("GTBank - 058")
        await("holder name") { top is BankDetailsFragment && text(R.id.edtAccountHolderName) == "ADA OBI" }
        click(R.id.btnConfirm)
        await("saved") { state.bankAccount(TOKEN) != null }
        val saved = state.bankAccount(TOKEN)
        assertEquals("GTBank", saved["bank_name"].asString)
        assertEquals("0123456789", saved["account_number"].asString)
        await("success dialog") { shows("Bank details saved successfully") }
    }

    /** Back while the bank looks the account up, and the lookup then fails: the screen is gone, and nothing breaks. */
    @Test
    fun bankLookupFailingAfterBackIsDropped() = with(open()) {
        bankList()
        // The latch holds the lookup's answer on the server for up to 10 s, so it is still pending
        // when back is pressed.
        val answer = CountDownLatch(1)
        server.route("GET v1/MS_resolveBankAccountDetails") { answer.await(10, TimeUnit.SECONDS); LocalServer.error(500, "down") }
        clickText("GTBank - 058")
        await("bank details") { top is BankDetailsFragment }
        activity.supportFragmentManager.popBackStackImmediate()
        // Releasing the latch now lets the 500 arrive after the fragment was popped; settle(2000)
        // gives it time to be delivered, and the test passes only if nothing throws and the
        // fragment stays gone.
        answer.countDown()
        settle(2000)
        assertTrue(top !is BankDetailsFragment)
    }

    @Test
    fun searchOpensTheProduct() = with(open()) {
        open(GlobalSearchFragment.getInstance(), "globalSearch")
        // The typed prefix must bring up the product row that is tapped next.
        type(R.id.et_search, "para")
        clickText("Paracetamol 500mg")
        await("product page") { top is MedicineDetailsFragment }
    }

    @Test
    fun searchWithoutResultRequestsTheMedicine() = with(open()) {
        open(GlobalSearchFragment.getInstance(), "globalSearch")
        // No product matches, so the request-medicine row shows; confirming sends the typed term,
        // which the server keeps per token.
        type(R.id.et_search, "Zinc")
        await("no results") { view<View>(R.id.rlRequestMedicine).isShown }
        click(R.id.txt_request_medicine)
        clickText("YES")
        await("request saved") { state.medicineRequests(TOKEN) == listOf("Zinc") }
        await("answer") { shows("We have received your request for Zinc. We will notify you once it is available.") }
    }
}
