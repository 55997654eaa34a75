/*
 * Robolectric tests take a diagnostic order the lab prepared for the user from the orders list
 * into its review screen. They then either accept or cancel it, and check the result in the local
 * server's order record. Each test builds a DiagnosticScreens, which signs a user in, starts the
 * server and opens the diagnostics hub. The test keeps it in a field so tearDown can close the
 * activity and stop the server. Steps click views of the top fragment, and await calls hold the
 * test until a condition on the top fragment or the server record is met.
 */
package com.mecure.smartbuy.diagnostic

import com.belravel.b2c.ui.fragments.acceptOrder.AcceptOrderFragment
import com.belravel.b2c.ui.fragments.diagnostic.DiagnosticSummaryFragment
import com.belravel.b2c.ui.fragments.selectDiagonsticCenter.SelectDiagnosticCenterFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.mecure.smartbuy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DiagnosticAcceptOrderTest {
    /**
     * Assigned inside each test, so tearDown stops only what the test got as far as creating; it
     * stays null if construction fails.
     */
    private var screens: DiagnosticScreens? = null

    @After
    fun tearDown() {
        // Closing the activity and stopping the server after every test keeps one test's server
        // and screens out of the next.
        screens?.stop()
    }

    /** Orders → the lab's prepared order, whose bill adds up → remove a test → accept → centre → summary → cash: the visit is booked. */
    @Test
    fun acceptAnOrderTheLabPrepared() = with(DiagnosticScreens().also { screens = it }) {
        // Seeds the prepared order for the signed-in token; the returned id is what the orders
        // list shows in the row's label.
        val id = state.seedReviewOrder(DiagnosticScreens.TOKEN, 1, 2)
        activity.addFragment(OrdersFragment.getInstance("diagnostic"), "orders")
        clickText("Order ID: $id")
        await("review") { top is AcceptOrderFragment && shows("Complete Blood Count") && shows("Fasting Blood Sugar") }
        // the bill adds up: 4,000 at list prices − 500 saving
        assertEquals(listOf("₦ 4,000.00", "- ₦ 500.00", "₦ 3,500.00"), listOf(R.id.txt_subtotal, R.id.txt_discount, R.id.txt_total).map(::text))
        // Clicks the action view inside the row that shows this test's name.
        clickInRow("Fasting Blood Sugar", R.id.ll_action)
        // Removal asks for confirmation in an alert dialog, and its positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The server keeps the removed test as the order's second diagnostic with its deleted flag
        // set to 1, rather than dropping the entry.
        await("test removed on the server") { state.orders().single().getAsJsonArray("diagnostics")[1].asJsonObject["is_deleted"].asInt == 1 }
        // After the removal the payable amount falls from 3,500 to 2,000, the blood count's list
        // price.
        assertEquals(2000f, state.orders().single()["payable_amount"].asFloat)
        await("removed shown") { shows("Test removed") }
        // Accepting the reviewed order moves on to choosing a centre.
        click(R.id.txtAction)
        await("centres") { top is SelectDiagnosticCenterFragment && shows("Ikeja Medical Lab") }
        clickText("Ikeja Medical Lab")
        click(R.id.rlPayable)
        // only the blood count is left, at Ikeja's 90%
        await("summary") { top is DiagnosticSummaryFragment && text(R.id.txt_total) == "₦ 1,800.00" }
        // On the summary, the same payable bar opens the payment choices.
        click(R.id.rlPayable)
        clickText("Cash on Delivery")
        click(R.id.txt_submit)
        // Acceptance is confirmed by the server record turning to Placed, not by any screen.
        await("accepted") { state.orders().single()["order_status"].asString == "Placed" }
        val order = state.orders().single()
        assertEquals("Ikeja Medical Lab", order["center"].asString)
        // 1,800 is 90% of the 2,000 left, so both the removal and Ikeja's rate carry into the
        // stored amount.
        assertEquals(1800f, order["payable_amount"].asFloat)
    }

    /** Orders → the lab's prepared order → cancel with a reason: the order is cancelled. */
    @Test
    fun cancelAnOrderTheLabPrepared() = with(DiagnosticScreens().also { screens = it }) {
        val id = state.seedReviewOrder(DiagnosticScreens.TOKEN, 1, 2)
        activity.addFragment(OrdersFragment.getInstance("diagnostic"), "orders")
        clickText("Order ID: $id")
        await("review") { top is AcceptOrderFragment && shows("Complete Blood Count") }
        // Opens the cancellation reasons; a reason is picked by its text and Cancel Order confirms
        // it.
        click(R.id.txtOrderCancel)
        clickText("Booked by mistake")
        clickText("Cancel Order")
        await("cancelled on the server") { state.orders().single()["order_status"].asString == "Cancelled" }
        // The chosen reason is stored on the order word for word.
        assertEquals("Booked by mistake", state.orders().single()["cancel_reason"].asString)
        // The message carries the same id that the orders list showed.
        await("message") { shows("Your order $id is cancelled") }
    }
}
