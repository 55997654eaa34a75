package com.mecure.smartbuy.shop

import android.os.Bundle
import android.view.View
import com.belravel.b2c.ui.fragments.youthberry.cart.CartFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.belravel.b2c.ui.fragments.youthberry.ordersummary.OrderSummaryFragment
import com.belravel.b2c.ui.fragments.youthberry.paymentmethods.PaymentMethodsFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionsUploadedByYou.PrescriptionsUploadedByYouFragment
import com.belravel.b2c.ui.fragments.youthberry.prescriptionupload.PrescriptionUploadFragment
import com.flutterwave.raveandroid.RavePayActivity
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.ShopEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShopJobsTest {
    private var screens: ShopScreens? = null

    private fun open(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: () -> androidx.fragment.app.Fragment) =
        ShopScreens(tag, seed, first).also { screens = it }

    /** The medicine catalog, as the dashboard opens it. */
    private fun medicines() = MedCategoriesFragment().apply { arguments = Bundle().apply { putString("category_id", "1") } }

    private fun ShopEndpoints.address(token: String) = seedAddress(token, "Ada", "Obi", "12 Allen Avenue", 1)

    @After
    fun tearDown() {
        screens?.stop()
    }

    @Test
    fun browseAddToCartAndPlaceOrder() = with(open("medcategories", { address(it) }) { medicines() }) {
        type(R.id.et_search, "pain")
        clickText("Pain Relief (3)")
        clickText("Paracetamol 500mg")
        await("details") { top is MedicineDetailsFragment && text(R.id.txt_medicine_company) == "Emzor" }
        click(R.id.txtAddToCart)
        clickInDialog("2")
        await("cart on the server") { shop.cart(token) == mapOf(201 to 2) }
        click(R.id.ll_bottom)
        await("cart") { top is CartFragment && shows("Paracetamol 500mg") }
        click(R.id.rlPayable)
        await("addresses") { top is DeliveryAddressFragment && shows("Ada Obi") }
        clickText("Ada Obi")
        click(R.id.rlPayable)
        // 2 x 350, and 1,000 shipping below 10,000
        await("summary") { top is OrderSummaryFragment && text(R.id.txt_total).endsWith("1,700.00") }
        click(R.id.rlPayable)
        await("payment methods") { top is PaymentMethodsFragment }
        clickText("Card / Bank")
        click(R.id.txt_submit)
        await("checkout") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // the card checkout answers unpaid
        val checkout = shadowOf(activity).nextStartedActivityForResult
        val rave = Robolectric.buildActivity(RavePayActivity::class.java, checkout.intent).create().get()
        shadowOf(activity).receiveResult(checkout.intent, shadowOf(rave).resultCode, shadowOf(rave).resultIntent)
        await("orders") { top is OrdersFragment }
        val order = shop.orders().single()
        assertEquals("payment-pending", order["order_status"].asString)
        assertEquals("failure", order["last_payment_report"].asString)
        assertEquals(1700f, order["payable_amount"].asFloat)
        assertTrue(shop.cart(token).isEmpty())
    }

    @Test
    fun myOrdersOpenOrderDetails() = with(open("orders", { seedOrder(it, 301, 2, address(it), "cash") }) { OrdersFragment.getInstance() }) {
        clickText("Order ID: 1001")
        await("details") { top is OrderDetailsMainFragment && text(R.id.txt_orderno) == "1001" }
        assertEquals("Placed", text(R.id.txt_order_status))
        assertTrue(text(R.id.txt_total).endsWith("6,400.00"))
    }

    @Test
    fun uploadPrescriptionFromEarlierUploads() = with(open("medcategories", {
        address(it)
        seedPrescription(it, "https://cdn.shop.example/msb/prescription_image/9/rx1.jpg", "medicine")
    }) { medicines() }) {
        click(R.id.cvPrescriptionUpload)
        await("upload screen") { top is PrescriptionUploadFragment }
        dialogView().findViewById<View>(R.id.llAlreadyUploaded).performClick()
        settle()
        await("earlier uploads") { top is PrescriptionsUploadedByYouFragment && view<View>(R.id.rl_check_box_select).isShown }
        click(R.id.rl_check_box_select)
        click(R.id.txt_next)
        await("chosen prescription") { top is PrescriptionUploadFragment && text(R.id.txt_next) == "PROCEED TO CHECKOUT" }
        click(R.id.txt_next)
        await("addresses") { top is DeliveryAddressFragment && shows("Ada Obi") }
        clickText("Ada Obi")
        click(R.id.txtContinue)
        await("upload on the server") { shop.prescriptions(token).size == 2 }
        val sent = shop.prescriptions(token).last()
        assertEquals("https://cdn.shop.example/msb/prescription_image/9/rx1.jpg", sent["image_url"].asString)
        assertEquals(shop.addresses(token).single()["id"].asString, sent["address_id"].asString)
        // the user lands on the orders with the pharmacist's next steps
        await("orders") { top is OrdersFragment }
        await("next steps") { dialogShows("Our pharmacist will review your prescription") }
        clickInDialog("OK")
    }
}
