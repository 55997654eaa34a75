package com.mecure.smartbuy.shop

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.belravel.b2c.ui.fragments.returns.ReturnProductsSelectFragment
import com.belravel.b2c.ui.fragments.youthberry.deliveryaddress.DeliveryAddressFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinedetails.MedicineDetailsFragment
import com.belravel.b2c.ui.fragments.youthberry.medicinescategories.MedCategoriesFragment
import com.belravel.b2c.ui.fragments.youthberry.orderdetails.OrderDetailsMainFragment
import com.belravel.b2c.ui.fragments.youthberry.orders.OrdersFragment
import com.mecure.smartbuy.R
import com.mecure.smartbuy.server.ShopEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 12: joins and slips of the shop's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ShopMendsTest {
    private var screens: ShopScreens? = null

    private fun open(tag: String, seed: ShopEndpoints.(token: String) -> Unit = {}, first: (() -> androidx.fragment.app.Fragment)?) =
        ShopScreens(tag, seed, first).also { screens = it }

    /** A delivered order of three Paracetamol, open in My Orders. */
    private fun delivered() = open("orders", { deliver(seedOrder(it, 201, 3, seedAddress(it, "Ada", "Obi", "12 Allen Avenue", 1), "cash")) }) { OrdersFragment.getInstance() }

    /** From the order's details to its return screen. */
    private fun ShopScreens.returnItems() {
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
}
