/*
 * Drives two doctor-consultation flows through DoctorScreens, which signs a user in, starts the
 * local server and hosts fragments in MainActivity. Each test seeds appointments on the server,
 * opens a fragment, acts as a user, and then checks both the screen and the server's appointment
 * list for TOKEN.
 */
package com.mecure.smartbuy.doctor

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily
import com.belravel.b2c.ui.actvities.PayStackPaymentWebviewFragment
import com.belravel.b2c.ui.fragments.eclinic.consultationHistoryListDetails.ConsultationHistoryDetailsFragment
import com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot.DoctorSlotsBaseFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.doctor.DoctorScreens.Companion.TOKEN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DoctorRulesTest {
    /**
     * Stays null when a test never calls open(), so tearDown then has nothing to stop.
     */
    private var screens: DoctorScreens? = null

    private fun open() = DoctorScreens().also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /** Without the card issuer's approval the Paystack page declines; the consultation stays unpaid. */
    @Test
    fun retriedPaymentDeclinedStaysUnpaid() = with(open()) {
        val id = state.seedAppointment(TOKEN, 12, 1, "10:00:00", "Headache", "pending")
        // Inside with(...), this open is the DoctorScreens method, which adds the fragment to the
        // activity; the seeded id picks the record that the details screen loads.
        open(ConsultationHistoryDetailsFragment.getInstance("consultation_history", id), "details")
        await("details") { shows("Payment Pending") }
        click(R.id.txt_retry_payment)
        clickText("PayStack Pay")
        await("payment page") { top is PayStackPaymentWebviewFragment }
        // The link is followed without redirects, and its Location is handed to the web view
        // client, so the app's own client decides what the declined result means.
        tapOnPaymentPage("pay")
        await("declined") { shows("Payment Failed") }
        // The retry must not move the record: there is still exactly one appointment, and it is
        // still pending.
        assertEquals("pending", state.appointments(TOKEN).single()["status"].asString)
    }

    /** A slot another patient holds can't be picked, and confirming needs a slot. */
    @Test
    fun takenSlotCannotBePicked() = with(open()) {
        // Days 1 to 3 each get a 09:30 booking under another token, with the same 11 the slot
        // screen is opened with, so that time is taken on each of those days.
        for (day in 1..3) state.seedAppointment("someone-else", 11, day, "09:30:00", "Flu", "accepted")
        val ada = MyFamily(gender = "female", dob = "05-03-1990", id = 5, first_name = "Ada", last_name = "Obi")
        open(DoctorSlotsBaseFragment.getInstance("11", ada, ""), "doctorSlots")
        clickText("09:30 AM")
        assertEquals("Sorry! This slot is not available.", ShadowToast.getTextOfLatestToast())
        click(R.id.btnConfirm)
        assertEquals("Please select slot to proceed further", ShadowToast.getTextOfLatestToast())
        // Both refusals leave the server without any appointment for TOKEN.
        assertTrue(state.appointments(TOKEN).isEmpty())
    }
}
