/*
 * Runs the shop's screens end to end under Robolectric, one scenario per test. Each test seeds the
 * back end through a lambda with ShopEndpoints as receiver and the session token as argument, then
 * opens a first fragment through ShopScreens. It taps, types and picks from dialogs, then checks
 * both what the screen shows and what the shop recorded for that token. The scenarios cover
 * browsing, the cart, checkout with addresses, lockers and coupons, card payment answered unpaid,
 * prescriptions, order details, cancellation, reorder, returns and invoices. The ShopScreens made
 * by open is kept in a field so that tearDown can stop it after every test.
 */
package com.mecure.smartbuy.shop

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import com.belravel.b2c.ui.fragments.acceptOrder.AcceptOrderFragment
import com.belravel.b2c.ui.fragments.bankdetails.BankDetailsFragment
import com.belravel.b2c.ui.fragments.imageSlider.FullScreenActivity
import com.belravel.b2c.ui.fragments.healthcareCategory.HealthCareCategoryFragment
import com.belravel.b2c.ui.fragments.returns.ReturnProductsSelectFragment
import com.belravel.b2c.ui.fragments.userReturnedList.UserReturnedListFragment
import com.belravel.b2c.ui.fragments.youthberry.addnewaddress.NewAddressFragment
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
import com.belravel.b2c.ui.fragments.youthberry.productslist.ProductsFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.ProfileEndpoints
import com.mecure.smartbuy.server.ShopEndpoints
import com.mecure.smartbuy.signin.PlayServicesLocationSettings
import com.belravel.b2c.ui.fragments.youthberry.addnewlocker.NewLockerFragment
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.os.Environment
import android.widget.TextView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShopJobsTest {
    /**
     * Holds the ShopScreens from the latest open call. It stays null if a test fails before
     * calling open.
     */
    private var screens: ShopScreens? = null

    /**
     * Builds a ShopScreens from a tag, a seeding lambda and an optional factory for the first
     * fragment, then stores it in screens before returning it. The seed defaults to doing nothing,
     * and the result becomes the receiver of each test's with block.
     */
    private fun open(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: (() -> androidx.fragment.app.Fragment)?) =
        ShopScreens(tag, seed, first).also { screens = it }

    /** The medicine catalog, as the dashboard opens it. */
    private fun medicines() = MedCategoriesFragment().apply { arguments = Bundle().apply { putString("category_id", "1") } }

    /**
     * Seeds one address for the token and returns what seedAddress returns. seedOrder and
     * seedPreparedOrder take that result as their address argument.
     */
    private fun ShopEndpoints.address(token: String) = seedAddress(token, "Ada", "Obi", "12 Allen Avenue", 1)

    @After
    fun tearDown() {
        // Skipped when open never ran.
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
        // cash on delivery, as the checkout offers it
        assertTrue(shows("Cash on delivery available"))
        clickText("Ada Obi")
        click(R.id.rlPayable)
        // 2 x 350, and 1,000 shipping below 10,000
        await("summary") { top is OrderSummaryFragment && text(R.id.txt_total).endsWith("1,700.00") }
        click(R.id.rlPayable)
        await("payment methods") { top is PaymentMethodsFragment }
        clickText("Card / Bank")
        click(R.id.txt_submit)
        // the card checkout answers unpaid
        answerCardCheckout(activity)
        await("orders") { top is OrdersFragment }
        // single() fails unless exactly one order exists. The unpaid card answer leaves that order
        // payment-pending with a failure report, while the cart has already been emptied.
        val order = shop.orders().single()
        assertEquals("payment-pending", order["order_status"].asString)
        assertEquals("failure", order["last_payment_report"].asString)
        // The check uses exact float equality with the 1,700 the summary showed.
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
        // The option is clicked directly on the shown dialog's view, and settle runs before the
        // next await checks the screen.
        dialogView().findViewById<View>(R.id.llAlreadyUploaded).performClick()
        settle()
        await("earlier uploads") { top is PrescriptionsUploadedByYouFragment && view<View>(R.id.rl_check_box_select).isShown }
        click(R.id.rl_check_box_select)
        click(R.id.txt_next)
        // After a prescription is chosen, the same screen relabels txt_next. That is why it is
        // clicked twice.
        await("chosen prescription") { top is PrescriptionUploadFragment && text(R.id.txt_next) == "PROCEED TO CHECKOUT" }
        click(R.id.txt_next)
        await("addresses") { top is DeliveryAddressFragment && shows("Ada Obi") }
        clickText("Ada Obi")
        click(R.id.txtContinue)
        await("upload on the server") { shop.prescriptions(token).size == 2 }
        val sent = shop.prescriptions(token).last()
        assertEquals("https://cdn.shop.example/msb/prescription_image/9/rx1.jpg", sent["image_url"].asString)
        // The upload must carry the id of the only seeded address, compared as strings.
        assertEquals(shop.addresses(token).single()["id"].asString, sent["address_id"].asString)
        // the user lands on the orders with the pharmacist's next steps
        await("orders") { top is OrdersFragment }
        await("next steps") { dialogShows("Our pharmacist will review your prescription") }
        clickInDialog("OK")
    }

    @Test
    fun healthcareCategoriesFromDashboard() = with(open("", first = null)) {
        clickText("Healthcare Products")
        await("categories") { top is HealthCareCategoryFragment && shows("Baby Care") && shows("2 Products") }
        assertTrue(shows("1 Product"))
        clickText("Skin Care")
        await("products") { top is ProductsFragment && shows("Sunscreen SPF 50") }
        // Choosing one category must leave out products from the other.
        assertTrue(!shows("Baby Lotion 200ml"))
    }

    @Test
    fun cartChangeQuantityAndRemove() = with(open("cart", { seedCart(it, 201, 2); seedCart(it, 301, 1) }) { CartFragment() }) {
        clickInRow("Paracetamol 500mg", R.id.rl_cart_quantity)
        clickInDialog("5")
        await("quantity on the server") { shop.cart(token)[201] == 5 }
        clickInRow("Vitamin C 1000mg", R.id.img_delete)
        clickInDialog("Yes")
        // After the removal, only 201 remains, now at quantity 5.
        await("removed on the server") { shop.cart(token) == mapOf(201 to 5) }
        // 5 x 350
        await("cart") { !shows("Vitamin C 1000mg") && text(R.id.txt_payable).endsWith("1,750.00") }
    }

    @Test
    fun quantityPickedAfterTheScreenTurnsReachesTheCart() = with(open("cart", { seedCart(it, 201, 2) }) { CartFragment() }) {
        clickInRow("Paracetamol 500mg", R.id.rl_cart_quantity)
        turn()
        clickInDialog("5")
        await("quantity on the server") { shop.cart(token)[201] == 5 }
    }

    @Test
    fun addDeliveryAddressFromAccount() = with(open("", first = null)) {
        accountMenu("Manage Addresses")
        // The exact class is compared rather than using is, so a subclass of
        // DeliveryAddressFragment would not match.
        await("addresses") { top.javaClass == DeliveryAddressFragment::class.java }
        click(R.id.cardViewaddnewaddress)
        await("new address") { top is NewAddressFragment && (view<android.widget.EditText>(R.id.et_firstname)).text.toString() == "Ada" }
        type(R.id.et_addressline1, "4 Adeola Odeku Street")
        type(R.id.et_landmark, "Opposite the bank")
        click(R.id.et_zone)
        // The zone is picked from a dialog and saved as a nested object whose title is checked.
        clickInDialog("Victoria Island")
        click(R.id.rdWork)
        click(R.id.txt_submit)
        await("address list") { top is DeliveryAddressFragment && shows("Ada Obi") }
        val saved = shop.addresses(token).single()
        assertEquals("4 Adeola Odeku Street", saved["address_1"].asString)
        assertEquals("work", saved["type"].asString)
        assertEquals("Victoria Island", saved["zone"].asJsonObject["title"].asString)
    }

    @Test
    fun acceptOrderThePharmacistPrepared() = with(open("orders", { seedPreparedOrder(it, address(it), 201, 2, 301, 1) }) { OrdersFragment.getInstance() }) {
        clickText("Order ID: 1001")
        await("review") { top is AcceptOrderFragment && shows("Vitamin C 1000mg") }
        clickInRow("Paracetamol 500mg", R.id.img_plus)
        await("quantity on the server") { shop.orders().single()["products"].asJsonArray[0].asJsonObject["cart_quantity"].asInt == 3 }
        click(R.id.txtAction)
        await("payment methods") { top is PaymentMethodsFragment }
        val order = shop.orders().single()
        assertEquals("payment-pending", order["order_status"].asString)
        // 3 x 350 + 2,700, and 1,000 shipping below 10,000
        assertEquals(4750f, order["payable_amount"].asFloat)
    }

    @Test
    fun returnDeliveredProducts() = with(open("orders", { deliver(seedOrder(it, 201, 3, address(it), "cash")) }) { OrdersFragment.getInstance() }) {
        // a refund account the user saved earlier
        ProfileEndpoints.current().bankRecord("058", "0123456789", "ADA OBI")
        // The same bank details are also posted to the save endpoint. The return-request list
        // later shows this account number.
        post("v1/MS_saveBankDetails", """{"bank_code":"058","account_number":"0123456789","account_name":"ADA OBI"}""")
        clickText("Order ID: 1001")
        await("details") { top is OrderDetailsMainFragment && view<View>(R.id.txtOrderReturn).visibility == View.VISIBLE }
        click(R.id.txtOrderReturn)
        await("items") { top is ReturnProductsSelectFragment }
        clickInRow("Paracetamol 500mg", R.id.txtSelectQuantity)
        clickInDialog("2")
        click(R.id.txtAction)
        // A return takes a quantity first, then a reason, then confirmation. The returned quantity
        // on the server must be the 2 picked, not the 3 ordered.
        clickInDialog("Damaged product")
        clickInDialog("RETURN")
        await("return on the server") { shop.returns(token).size == 1 }
        assertEquals(2, shop.returns(token).single()["product"].asJsonArray[0].asJsonObject["returned_quantity"].asInt)
        // After the return is sent, the app moves to the refund account screen.
        await("refund account") { top is BankDetailsFragment }
        accountMenu("Return Requests")
        await("return requests") { top is UserReturnedListFragment && shows("Requested") && shows("0123456789") }
        // the refund is the 2 x 350 paid
        assertTrue(shows("700"))
    }

    @Test
    fun cancelAPlacedOrderAndReorderADeliveredOne() = with(open("orders", {
        deliver(seedOrder(it, 201, 3, address(it), "cash"))
        seedOrder(it, 301, 1, address(it), "cash")
    }) { OrdersFragment.getInstance() }) {
        clickText("Order ID: 1002")
        await("details") { top is OrderDetailsMainFragment && view<View>(R.id.txtOrderCancel).isShown }
        click(R.id.txtOrderCancel)
        clickInDialog("Ordered by mistake")
        clickInDialog("Cancel Order")
        // last() is 1002, the second order seeded.
        await("cancelled on the server") { shop.orders().last()["order_status"].asString == "cancelled" }
        await("orders") { top is OrdersFragment }
        clickText("Order ID: 1001")
        await("delivered order") { top is OrderDetailsMainFragment && view<View>(R.id.txtAction).isShown }
        click(R.id.txtAction)
        await("cart") { top is CartFragment && shows("Paracetamol 500mg") }
        // Reorder fills the cart with exactly the delivered order's items.
        assertEquals(mapOf(201 to 3), shop.cart(token))
    }
    @Test
    fun productImageOpensTheFullScreenViewer() = with(open("medcategories", first = { medicines() })) {
        type(R.id.et_search, "pain")
        clickText("Pain Relief (3)")
        clickInRow("Paracetamol 500mg", R.id.ll_image_container)
        // Robolectric records the started intent instead of launching it. nextStartedActivity
        // takes that intent, and the viewer is then built from it by hand.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(FullScreenActivity::class.java, started).setup().get()
        val pager = viewer.findViewById<ViewPager>(R.id.imagePager)
        // the front and the pack, each page loading its photo from the server
        assertTrue(pager.isShown && pager.adapter!!.count == 2)
        // The first page's progress bar is gone once its photo has loaded. The toast check then
        // rules out the load-failure message.
        await("photo") { viewer.supportFragmentManager.fragments[0].requireView().findViewById<View>(R.id.progressbar).visibility == View.GONE }
        assertTrue(ShadowToast.getTextOfLatestToast() != "Something went wrong while loading image")
    }
    @Test
    fun inStockProductsShowNoEstimatedPriceNote() = with(open("medcategories", first = { medicines() })) {
        type(R.id.et_search, "pain")
        clickText("Pain Relief (3)")
        await("products") { top is ProductsFragment && shows("Paracetamol 500mg") && shows("Ibuprofen 400mg") }
        // both are in stock at the shop's own price, not an estimated one
        assertTrue(!shows("Estimated price: the pharmacist confirms it"))
    }

    @Test
    @Config(shadows = [PlayServicesLocationSettings::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun pickUpLockerInsteadOfAnAddress() = with(open("cart", { seedCart(it, 201, 2) }) {
        // Permissions are granted inside the factory, before CartFragment is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        CartFragment()
    }) {
        click(R.id.rlPayable)
        await("addresses") { top is DeliveryAddressFragment }
        click(R.id.cardViewaddnewlocker)
        await("lockers") { top is NewLockerFragment && shows("Lekki Phase 1 Locker") }
        // the user stands next to the Yaba locker; each locker shows its distance
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 6.5100; longitude = 3.3700 })
        // Each locker's distance follows from the simulated position, and all three values must
        // appear.
        await("distances") { shows("0.1 km away") && shows("11.6 km away") && shows("13.3 km away") }
        type(R.id.et_search, "yaba")
        await("search") { !shows("Lekki Phase 1 Locker") }
        clickText("Yaba Tech Hub Locker")
        click(R.id.txt_submit)
        await("summary") { top is OrderSummaryFragment }
        // Choosing a locker saves it as the only address, with locker_id 3.
        assertEquals("3", shop.addresses(token).single()["locker_id"].asString)
        // 2 x 350, and the locker's 500 shipping below 10,000
        await("total") { text(R.id.txt_total).endsWith("1,200.00") }
    }

    @Test
    fun sortProductsAsChosen() = with(open("", first = null)) {
        clickText("Healthcare Products")
        clickText("Baby Care")
        await("products") { top is ProductsFragment && shows("Baby Wipes") }
        val names = { view<RecyclerView>(R.id.mRecyclerView).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txt_medicine_name).text.toString() } } }
        click(R.id.llSort)
        clickInDialog("Name: Z to A")
        await("Z to A") { names() == listOf("Baby Wipes", "Baby Lotion 200ml") }
        click(R.id.llSort)
        clickInDialog("Price: high to low")
        // High-to-low price puts the lotion first, which is the reverse of the name order above.
        await("price high to low") { names() == listOf("Baby Lotion 200ml", "Baby Wipes") }
    }

    @Test
    fun couponOnTheOrderSummary() = with(open("cart", { address(it); seedCart(it, 301, 1) }) { CartFragment() }) {
        click(R.id.rlPayable)
        clickText("Ada Obi")
        click(R.id.rlPayable)
        await("summary") { top is OrderSummaryFragment && text(R.id.txt_total).endsWith("3,700.00") }
        // The lambda lets the same coupon steps run twice on the same receiver.
        val applySave5 = {
            click(R.id.rl_applyCoupons)
            clickInRow("SAVE5", R.id.txt_apply_discount_coupons)
            // 5% of 2,700
            await("coupon") { top is OrderSummaryFragment && text(R.id.txt_total).endsWith("3,565.00") && view<View>(R.id.img_arrow_next_applied).isShown }
        }
        applySave5()
        // The discount is 135, and 3,700 − 135 = 3,565.
        assertTrue(text(R.id.txt_discount).endsWith("135.00") && text(R.id.txt_discount_label) == "Coupon SAVE5")
        // Tapping the applied arrow drops the coupon. The total goes back to 3,700.00 and the tag
        // to Apply Coupon.
        click(R.id.img_arrow_next_applied)
        await("coupon cancelled") { text(R.id.txt_total).endsWith("3,700.00") && text(R.id.txt_discount_tag) == "Apply Coupon" }
        applySave5()
        click(R.id.rlPayable)
        clickText("Cash on Delivery")
        click(R.id.txt_submit)
        await("order") { shop.orders().size == 1 }
        // The placed cash order keeps the discounted amount.
        assertEquals(3565f, shop.orders().single()["payable_amount"].asFloat)
    }

    @Test
    fun deliveredOrderShowsItsInvoice() = with(open("orders", { deliver(seedOrder(it, 201, 3, address(it), "cash")) }) { OrdersFragment.getInstance() }) {
        clickText("Order ID: 1001")
        await("invoice") { top is OrderDetailsMainFragment && shows("Invoice No. : INV1001") }
        // paracetamol needs no prescription
        assertEquals(View.GONE, view<View>(R.id.txtUploadPrescription).visibility)
        clickText("View invoice")
        // peekNextStartedActivity leaves the intent queued. The wait ends once a PDF viewer intent
        // is there.
        await("invoice viewer") { shadowOf(activity).peekNextStartedActivity()?.type == "application/pdf" }
        // The invoice file is read back from external storage under the invoice number.
        val pdf = File(Environment.getExternalStorageDirectory(), "examplestore/INV1001.pdf").readText()
        assertTrue(pdf.contains("Paracetamol 500mg x3: 1050.00") && pdf.contains("Total: 2050.00"))
    }
}
