/*
 * Robolectric tests check two diagnostics rules for a female user. Submitting a profile together
 * with a test it already contains brings up a confirmation dialog before the centres list, and
 * tapping a chip drops a selection. The offers screen lists both the lab-test and the medicines
 * coupons. open and tearDown manage DiagnosticScreens as in the other diagnostic tests.
 */
package com.mecure.smartbuy.diagnostic

import app.dialog2.DistinctTestProfileDialog
import com.belravel.b2c.ui.fragments.offers.OffersFragment
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.mecure.smartbuy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DiagnosticRulesTest {
    private var screens: DiagnosticScreens? = null

    /**
     * Defaults to female, unlike the booking tests.
     */
    private fun open(gender: String = "female") = DiagnosticScreens(gender).also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /** A profile chosen with one of its own tests asks before going on; a tapped chip unselects. */
    @Test
    fun profileWithItsOwnTestAsksBeforeCentres() = with(open()) {
        click(R.id.txt_book_a_test)
        clickText("All Tests")
        clickText("Lipid Profile")
        clickText("Total Cholesterol")
        clickText("Complete Blood Count")
        // Three selections: the profile, the cholesterol test and the blood count.
        assertEquals("3", text(R.id.txt_test_cart_count))
        // Tapping the blood count's chip in the selected-tests strip unselects it, taking the
        // count from 3 to 2.
        clickText("Complete Blood Count", within = R.id.rv_selected_tests)
        assertEquals("2", text(R.id.txt_test_cart_count))
        click(R.id.rl_bottom_submit_section)
        // Submitting the profile along with Total Cholesterol opens this dialog instead of the
        // centres list.
        await("profile dialog") { top is DistinctTestProfileDialog }
        // Proceeding keeps both selections and goes on to centres.
        click(R.id.txt_proceed)
        await("centres") { top is SelectDiagnosticCenterFragment && shows("Lekki Diagnostics Centre") }
        // the profile and the cholesterol test at Lekki's full price: 5,000 + 1,800
        assertTrue(shows("₦ 6,800.00"))
    }

    @Test
    fun offersListTheCoupons() = with(open()) {
        // The offers screen is opened directly over the hub.
        activity.addFragment(OffersFragment.getInstance("dashboard"), "offers")
        await("offers") { top is OffersFragment && shows("LAB10") && shows("SAVE5") }
        // Each coupon is listed with its description.
        assertTrue(shows("10% off lab tests"))
    }
}
