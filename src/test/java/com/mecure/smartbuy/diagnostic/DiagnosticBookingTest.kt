/*
 * Robolectric tests book diagnostic tests as a signed-in user and check both what the screens show
 * and the order that the local server stored. The path runs through the hub, the test or package
 * lists, the choice of a centre or home collection, the summary and the payment choice. open
 * builds a DiagnosticScreens for a given gender and keeps it for tearDown, which closes the
 * activity and stops the server. toSummary is the shared path from the hub to a centre's priced
 * summary; tests start from it or repeat its steps with a detour. The totals checked are a test's
 * list price adjusted by the chosen centre, plus any coupon discount or home-visit charge.
 */
package com.mecure.smartbuy.diagnostic

import com.belravel.b2c.ui.fragments.applyCoupons.ApplyCouponsFragment
import com.belravel.b2c.ui.fragments.diagnostic.DiagnosticSummaryFragment
import com.belravel.b2c.ui.fragments.diagnosticPackageDetails.DiagnosticPackageDetailsFragment
import com.belravel.b2c.ui.fragments.scheduleAppointment.ScheduleAppointmentFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.mecure.smartbuy.server.ShopEndpoints
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.mecure.smartbuy.R
import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.mecure.smartbuy.signin.PlayServicesLocationSettings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so every row of the short lists is laid out
class DiagnosticBookingTest {
    private var screens: DiagnosticScreens? = null

    /**
     * The gender goes into the stored user profile, and the package test relies on it to hide the
     * women's package; here it defaults to male.
     */
    private fun open(gender: String = "male") = DiagnosticScreens(gender).also { screens = it }

    @After
    fun tearDown() {
        screens?.stop()
    }

    /** Hub → all tests → pick a test → pick a centre → summary, priced at that centre. */
    private fun DiagnosticScreens.toSummary(test: String, centre: String, total: String) {
        // Starts from the diagnostics hub that DiagnosticScreens opens in its constructor.
        click(R.id.txt_book_a_test)
        clickText("All Tests")
        clickText(test)
        // The bottom bar submits the selected tests and leads to the centres list.
        click(R.id.rl_bottom_submit_section)
        await("centres") { top is SelectDiagnosticCenterFragment && shows(centre) }
        clickText(centre)
        // With a centre picked, the payable bar moves on to the summary.
        click(R.id.rlPayable)
        // The expected total is part of the wait condition, so the step is met only on the right
        // screen with the right price.
        await("summary") { top is DiagnosticSummaryFragment && text(R.id.txt_total) == total }
    }

    @Test
    fun bookTestAtCentre() = with(open()) {
        // Ikeja charges 90% of the 2,000 listed price
        toSummary("Complete Blood Count", "Ikeja Medical Lab", "₦ 1,800.00")
        // The summary carries the chosen test's preparation note.
        assertTrue(shows("No special preparation is needed."))
        click(R.id.rlPayable)
        clickText("Cash on Delivery")
        click(R.id.txt_submit)
        // The test waits for the server to hold exactly one order before reading its fields.
        await("booking") { state.orders().size == 1 }
        val order = state.orders()[0]
        assertEquals("Ikeja Medical Lab", order.get("center").asString)
        assertEquals(1800f, order.get("payable_amount").asFloat)
        assertEquals("Placed", order.get("order_status").asString)
        // The booked test is the order's first diagnostic entry.
        assertEquals("Complete Blood Count", order.getAsJsonArray("diagnostics")[0].asJsonObject.get("name").asString)
    }

    @Test
    fun packageDetailsLeadToCentres() = with(open()) {
        click(R.id.txt_book_a_test)
        clickText("Health Check Packages")
        // a man is not offered the women's package
        clickText("Basic Health Check")
        assertFalse(shows("Women's Wellness"))
        // For this package the details screen's cart counter reads 3.
        await("details") { top is DiagnosticPackageDetailsFragment && text(R.id.txt_cart_count) == "3" }
        click(R.id.rlPayable)
        // The package's payable bar leads straight to the centres list.
        await("centres") { top is SelectDiagnosticCenterFragment && shows("Lekki Diagnostics Centre") }
        // the urine test can't be collected at home, so no home collection is offered
        assertFalse(shows("Home Sample Collection"))
    }

    @Test
    fun applyCouponOnSummary() = with(open()) {
        // Lekki prices the antigen test at 7,000, the base for the coupon checks below.
        toSummary("Prostate Specific Antigen", "Lekki Diagnostics Centre", "₦ 7,000.00")
        click(R.id.rl_applyCoupons)
        await("coupons") { top is ApplyCouponsFragment && shows("LAB10") && shows("HEALTH500") }
        // a medicines coupon is refused for lab tests
        type(R.id.et_entercouponcode, "SAVE5")
        // Codes are applied through the entry field, not by tapping a listed coupon.
        click(R.id.txt_applyenteredcoupons)
        // A refused code leaves no coupon stored on the server for the diagnostic cart.
        assertNull(state.appliedCoupon(DiagnosticScreens.TOKEN, "diagnostic"))
        type(R.id.et_entercouponcode, "LAB10")
        click(R.id.txt_applyenteredcoupons)
        // Once the code is accepted the app returns to the summary, and the tag names the code.
        await("coupon applied") { top is DiagnosticSummaryFragment && text(R.id.txt_discount_tag) == "Coupon applied: LAB10" }
        assertEquals("LAB10", state.appliedCoupon(DiagnosticScreens.TOKEN, "diagnostic"))
        // 10% of 7,000
        assertEquals("₦ 6,300.00", text(R.id.txt_total))
        // the applied coupon's arrow removes it again
        click(R.id.img_arrow_next_applied)
        // Removal restores the tag's default text and the full 7,000 total.
        await("coupon removed") { text(R.id.txt_discount_tag) == "Apply Coupon" && text(R.id.txt_total) == "₦ 7,000.00" }
        // Removal is also undone on the server, not only on screen.
        assertNull(state.appliedCoupon(DiagnosticScreens.TOKEN, "diagnostic"))
    }

    /** Home collection: an address, a slot of the next day, the summary with the visit charge, paid in cash. */
    @Test
    fun homeCollectionAtAChosenSlot() = with(open()) {
        // Seeds a saved address for the user; the id of the returned object is later matched
        // against the order's address.
        val address = ShopEndpoints.current().seedAddress(DiagnosticScreens.TOKEN, "Ada", "Obi", "3 Awolowo Road", 2)
        click(R.id.txt_book_a_test)
        clickText("All Tests")
        clickText("Complete Blood Count")
        click(R.id.rl_bottom_submit_section)
        // Choosing home collection instead of a centre sends the flow to the address list.
        clickText("Home Sample Collection")
        click(R.id.rlPayable)
        await("addresses") { top is DeliveryAddressFragment && shows("Ada Obi") }
        // The rule shown makes this booking pay the visit: 2,000 is below 10,000, so 1,500 is
        // added.
        assertTrue(text(R.id.txt_add_new_address_description).endsWith("Bookings below 10,000 pay 1,500 for the visit."))
        clickText("Ada Obi")
        click(R.id.rlPayable)
        // After the address, the flow offers appointment slots.
        await("slots") { top is ScheduleAppointmentFragment && shows("08:00 AM - 09:00 AM") }
        clickText("08:00 AM - 09:00 AM")
        // 2,000 for the test and 1,500 for the visit
        await("summary") { top is DiagnosticSummaryFragment && text(R.id.txt_total) == "₦ 3,500.00" }
        // The slot belongs to the next day; the screen label and the stored booking date both use
        // the dd-MM-yyyy form.
        val day = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
        assertEquals("$day (08:00 AM - 09:00 AM)", text(R.id.txtSelectedDateTimeSlot))
        click(R.id.rlPayable)
        clickText("Cash on Delivery")
        click(R.id.txt_submit)
        await("booking") { state.orders().size == 1 }
        val order = state.orders()[0]
        assertEquals(day, order.get("booking_date").asString)
        assertEquals("08:00 AM - 09:00 AM", order.get("time_slot").asString)
        // The order refers to the seeded address by its id.
        assertEquals(address.get("id").asString, order.get("address_id").asString)
        // The 1,500 visit is stored as a separate home charge, and the 3,500 payable matches the
        // summary total.
        assertEquals(1500f, order.get("home_charges").asFloat)
        assertEquals(3500f, order.get("payable_amount").asFloat)
    }

    /** Centres, then the user's location: each centre shows its distance. */
    @Test
    @Config(shadows = [PlayServicesLocationSettings::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun centresShowTheirDistances() = with(open()) {
        // Location permissions are granted up front, before the centres screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        click(R.id.txt_book_a_test)
        clickText("All Tests")
        clickText("Complete Blood Count")
        click(R.id.rl_bottom_submit_section)
        await("centres") { top is SelectDiagnosticCenterFragment && shows("Ikeja Medical Lab") }
        // A GPS fix at latitude 6.60 and longitude 3.35 is fed through the shadow LocationManager
        // after the list is already on screen.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 6.60; longitude = 3.35 })
        // The two labels are the distances from that fix, 0.3 km for one listed centre and 21.7 km
        // for the other.
        await("distances") { shows("0.3 km away") && shows("21.7 km away") }
    }

    /** A card booking the payment provider leaves unpaid: the order awaits payment, the app says so, and its details ask for no prescription. */
    @Test
    fun unpaidCardBooking() = with(open()) {
        toSummary("Complete Blood Count", "Ikeja Medical Lab", "₦ 1,800.00")
        click(R.id.rlPayable)
        // Card / Bank instead of cash sends the booking through the card checkout.
        clickText("Card / Bank")
        click(R.id.txt_submit)
        answerCardCheckout(activity)
        // The checkout outcome reaches the test only as a payment report on the server order, so
        // the test waits for that field.
        await("payment report") { state.orders().single().has("last_payment_report") }
        assertEquals("failure", state.orders().single()["last_payment_report"].asString)
        // With a failed report the order stays in Payment Pending rather than Placed.
        assertEquals("Payment Pending", state.orders().single()["order_status"].asString)
        await("message") { shows("Payment not completed, your booking awaits payment") }
        // The orders list is opened over the current screen to reach the unpaid order.
        activity.addFragment(OrdersFragment.getInstance("diagnostic"), "orders")
        // The row is found by the order id read from the server record.
        clickText("Order ID: " + state.orders().single()["order_id"].asString)
        await("details") { top is OrderDetailsMainFragment && text(R.id.txt_orderno).isNotEmpty() }
        // Pending work is let finish first, because a check that views are absent would pass
        // trivially while the details are still loading.
        settle()
        assertFalse(shows("Your order require prescription. Please upload prescription to get your order.") || shows("Upload prescription"))
    }
}
