/*
 * Checks the joins between shop screens and the slips at their edges, using the same ShopScreens
 * setup as ShopJobsTest. Each test seeds through ShopEndpoints, opens a first fragment, drives it,
 * and compares the result with the server's records. delivered and returnItems share the route to
 * a delivered order's return screen, so the return tests start from the same state. The screens
 * field lets tearDown stop each test's ShopScreens.
 */
package com.mecure.smartbuy.shop

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.ui.fragments.returns.ReturnProductsSelectFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.OrderSummaryFragment
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.ShopEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Joins and slips of the shop's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShopJoinsTest {
    /**
     * Latest ShopScreens from open, stopped in tearDown.
     */
    private var screens: ShopScreens? = null

    /**
     * Takes a tag, a seeding lambda with ShopEndpoints as receiver, and an optional first-fragment
     * factory.
     */
    private fun open(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: (() -> androidx.fragment.app.Fragment)?) =
        ShopScreens(tag, seed, first).also { screens = it }

    /** A delivered order of three Paracetamol, open in My Orders. */
    private fun delivered() = open("orders", { deliver(seedOrder(it, 201, 3, seedAddress(it, "Ada", "Obi", "12 Allen Avenue", 1), "cash")) }) { OrdersFragment.getInstance() }

    /** From the order's details to its return screen. */
    private fun ShopScreens.returnItems() {
        // As an extension on ShopScreens, this uses the same receiver members as the test bodies.
        clickText("Order ID: 1001")
        await("details") { top is OrderDetailsMainFragment && view<View>(R.id.txtOrderReturn).visibility == View.VISIBLE }
        click(R.id.txtOrderReturn)
        await("items") { top is ReturnProductsSelectFragment }
    }

    @After
    fun tearDown() {
        screens?.stop()
    }

    @Test
    fun substituteOpensItsDetails() = with(open("medcategories") { MedCategoriesFragment().apply { arguments = Bundle().apply { putString("category_id", "1") } } }) {
        type(R.id.et_search, "pain")
        clickText("Pain Relief (3)")
        clickText("Paracetamol 500mg")
        await("substitutes") { top is MedicineDetailsFragment && shows("Ibuprofen 400mg") }
        clickText("Ibuprofen 400mg")
        await("substitute's details") { text(R.id.txt_medicine_company) == "May & Baker" && shows("Paracetamol 500mg") }
    }

    @Test
    fun lockerAddedShowsInManageAddresses() = with(open("", first = null)) {
        accountMenu("Manage Addresses")
        await("addresses") { top.javaClass == DeliveryAddressFragment::class.java }
        click(R.id.cardViewaddnewlocker)
        clickText("Yaba Tech Hub Locker")
        click(R.id.txt_submit)
        await("address list") { top.javaClass == DeliveryAddressFragment::class.java && shows("Locker - Yaba Tech Hub Locker") }
        assertEquals("3", shop.addresses(token).single()["locker_id"].asString)
    }

    @Test
    fun returnWithOtherReason() = with(delivered()) {
        returnItems()
        clickInRow("Paracetamol 500mg", R.id.txtSelectQuantity)
        clickInDialog("2")
        click(R.id.txtAction)
        clickInDialog("Other")
        dialogView().findViewById<EditText>(R.id.et_comment).setText("Too many tablets")
        clickInDialog("RETURN")
        await("return on the server") { shop.returns(token).size == 1 }
        assertEquals("Too many tablets", shop.returns(token).single()["comment"].asString)
    }

    @Test
    fun returnAfterAnEmptyTap() = with(delivered()) {
        returnItems()
        click(R.id.txtAction)
        clickInDialog("OK")
        clickInRow("Paracetamol 500mg", R.id.txtSelectQuantity)
        clickInDialog("2")
        click(R.id.txtAction)
        await("reasons") { dialogShows("Reasons for Return") }
    }

    @Test
    fun cardPaymentTriedAgainFromTheOrder() = with(open("orders", { seedOrder(it, 201, 2, seedAddress(it, "Ada", "Obi", "12 Allen Avenue", 1), "card") }) { OrdersFragment.getInstance() }) {
        // Collects the txtMsg text of every dialog Robolectric recorded as shown, skipping dialogs
        // that lack that view.
        val messages = { ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView?.findViewById<TextView>(R.id.txtMsg)?.text?.toString() } }
        // Two rounds run against order 1001, each with its own card checkout answered unpaid.
        repeat(2) {
            clickText("Order ID: 1001")
            await("Pay Now") { top is OrderDetailsMainFragment && shows("Pay Now") }
            clickText("Pay Now")
            await("payment methods") { top is PaymentMethodsFragment }
            clickText("Card / Bank")
            click(R.id.txt_submit)
            // the card checkout answers unpaid
            answerCardCheckout(activity)
            await("orders") { top is OrdersFragment }
        }
        // the second checkout's result reaches both payment screens, each with its own transaction
        await("three answers") { messages().count { it.startsWith("Payment not completed") } == 3 }
        assertFalse(messages().contains("Unknown transaction"))
    }

    @Test
    fun placedOrderShowsItsCouponInABillThatAddsUp() = with(open("cart", { seedAddress(it, "Ada", "Obi", "12 Allen Avenue", 1); seedCart(it, 301, 1) }) { CartFragment() }) {
        click(R.id.rlPayable)
        clickText("Ada Obi")
        click(R.id.rlPayable)
        await("summary") { top is OrderSummaryFragment }
        click(R.id.rl_applyCoupons)
        clickInRow("SAVE5", R.id.txt_apply_discount_coupons)
        await("coupon") { top is OrderSummaryFragment && text(R.id.txt_total).endsWith("3,565.00") }
        click(R.id.rlPayable)
        // a card order unpaid, whose details show its totals
        clickText("Card / Bank")
        click(R.id.txt_submit)
        answerCardCheckout(activity)
        await("orders") { top is OrdersFragment }
        clickText("Order ID: 1001")
        // 5% of 2,700, as the summary showed it
        await("coupon row") { top is OrderDetailsMainFragment && view<View>(R.id.rl_applyCoupons).isShown && text(R.id.txt_discount_tag) == "You save 135" }
        // the bill adds up: 2,700 − 135 + 1,000 shipping
        assertEquals("Coupon SAVE5 Shipping Charges", text(R.id.txt_discount_label) + " " + text(R.id.txt_additional_charges_label))
        // Each row is checked by its ending, and assertTrue's message is the row's full text, so a
        // failure shows what was displayed.
        for ((id, amount) in listOf(R.id.txt_subtotal to "2,700.00", R.id.txt_discount to "135.00", R.id.txt_additional_charges_value to "1,000.00", R.id.txt_total to "3,565.00")) {
            assertTrue(text(id), text(id).endsWith(amount))
        }
    }
}
