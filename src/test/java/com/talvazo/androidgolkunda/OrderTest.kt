/*
 * Robolectric tests that walk through checkout, from the cart through the address, add-address,
 * choose-address and payment screens to the order history and an order's detail. Values shown on
 * screen are compared with the server's own answers fetched through Shop.call. The Shop helpers
 * put rows in the cart, get the fragment of a given type, and find pager pages, list rows and
 * texts. Amounts are formatted with CommonUtilities.formattedOrderCurrency from server totals
 * rounded to Int, so the checks match the app's formatting rather than fixed strings. @Before
 * empties the static address lists that the address screens share for the whole process.
 */
package com.talvazo.androidgolkunda

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.Shop.await
import com.talvazo.androidgolkunda.Shop.call
import com.talvazo.androidgolkunda.Shop.page
import com.talvazo.androidgolkunda.Shop.putInCart
import com.talvazo.androidgolkunda.Shop.row
import com.talvazo.androidgolkunda.Shop.text
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.fragment.AddAddressFragment
import com.talvazo.androidgolkunda.fragment.AddressFragment
import com.talvazo.androidgolkunda.fragment.CartFragment
import com.talvazo.androidgolkunda.fragment.EditAddressFragment
import com.talvazo.androidgolkunda.fragment.MyOrderFragment
import com.talvazo.androidgolkunda.fragment.OrderDetailsListFragment
import com.talvazo.androidgolkunda.fragment.PaymentFragment
import com.talvazo.androidgolkunda.fragment.UserProfileFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

/** Placing an order (cart, addresses, payment), the order history and an order's detail, the currency. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * Pairs each address field id with the value typed into it. addAddress uses it for a valid
     * billing address, and the validation test types it before breaking the e-mail.
     */
    private val form = listOf(R.id.edtNameFgAddress to "Asha Rao", R.id.edtEmailFgAddress to "asha@example.com",
        R.id.edtMobileNumberFgAddress to "9876500000", R.id.edtAddressFgAddress to "12 MG Road",
        R.id.edtCityFgAddress to "Pune", R.id.edtStateFgAddress to "Maharashtra", R.id.edtPincodeFgAddress to "411001")

    /** The address screens keep the addresses of the running app in static lists: a test starts as a new app does. */
    @Before
    fun startWithoutAddresses() {
        // JUnit runs this before each test; without it, addresses chosen in one test would still
        // be in these process-wide lists in the next one.
        listOf(AddressFragment.displaybillingaddress, AddressFragment.displayshipppingaddress, EditAddressFragment.arrayselectedbilling,
            EditAddressFragment.arrayselectedshipping, EditAddressFragment.arrayradioselectedbilling,
            EditAddressFragment.arrayradioselectedshipping).forEach { it.clear() }
    }

    /**
     * Unlike HomeTest's tap, this does not idle the looper; the following await or waitUntil calls
     * cover that.
     */
    private fun HomeActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Cart, Place Order: the address screen. */
    private fun HomeActivity.checkout(): View {
        tap(R.id.tvCartActHome)
        // Place Order is tapped only after row has returned a cart row, so the cart has loaded
        // first.
        row(await<CartFragment>().requireView(), R.id.rvCartListFgCartList)
        tap(R.id.tvPlaceOrderFgCart)
        return await<AddressFragment>().requireView()
    }

    /** Adds a billing address (typed) or a shipping address (same as billing) and returns to the address screen. */
    private fun HomeActivity.addAddress(control: Int) {
        tap(control)
        await<AddAddressFragment>()
        // A billing address is typed from form. A shipping address instead ticks the
        // same-as-billing box, so it copies the billing name, which the tests then wait for.
        if (control == R.id.llAddBillAddressFgAddress) form.forEach { (id, value) -> findViewById<EditText>(id).setText(value) }
        else tap(R.id.cbSameAddFgAddress)
        tap(R.id.tvSaveFgAddress)
    }

    /** An earlier order placed on the server, which puts its addresses into the user's address book. */
    private fun earlierOrder(name: String) {
        // Each earlier order needs a cart row, because the server places the order from the cart.
        putInCart("OI1002")
        val json = JSONObject().put("CurrencyNo", 1).put("Remarks", "")
        for (side in listOf("Billing", "Shipping")) {
            // The keys get the side as a prefix, and the name gets the side as a suffix. For
            // example, name "Old" gives Billing_FullName "Old Billing" and Shipping_FullName "Old
            // Shipping".
            json.put("${side}_FullName", "$name $side").put("${side}_Email", "a@example.com").put("${side}_ContactNo", "9000000000")
                .put("${side}_Address", "1 Main Road").put("${side}_City", "Pune").put("${side}_State", "Maharashtra")
                .put("${side}_ZipCode", "411001").put("${side}_Country", "106")
        }
        // check throws IllegalStateException, stopping the test, if the server answers with any
        // other ResponseCode.
        check(call("App_PlaceOrder", json).getString("ResponseCode") == "111")
    }

    /** Row 0 of the order list on the [tab] page of [history]. The pages built before App_OrderHistory answers are
     *  empty and are replaced when it answers, so this follows the page that the pager shows after the answer. */
    private fun orderRow(history: MyOrderFragment, tab: String): View {
        // page is looked up again on each poll, so the wait follows the page that replaces the
        // empty one.
        waitUntil { (page(history, tab).findViewById<RecyclerView>(R.id.recyclerViewOrderListFgOrdersListTab).adapter?.itemCount ?: 0) > 0 }
        return row(page(history, tab), R.id.recyclerViewOrderListFgOrdersListTab)
    }

    /**
     * The tests take entry 0 of the named list as the order just placed.
     */
    private fun latestOrder(list: String = "PendingOrders") =
        call("App_OrderHistory").getJSONObject("ResponseData").getJSONArray(list).getJSONObject(0)

    @Test
    fun anOrderPlacedThroughAddressesAndPaymentOpensHistoryAndItsDetail() {
        signIn(newUser())
        putInCart("OI1001")
        // One ring plus two earrings make the "3 Items" that the payment screen shows.
        putInCart("OI2002", 2)
        val home = home()
        home.checkout()
        settle()
        assertEquals(0, ShadowToast.shownToastCount()) // Place Order opens the addresses and orders nothing yet
        home.addAddress(R.id.llAddBillAddressFgAddress)
        // The address screen fills in after the save, so the test waits for the billing name
        // before it adds the shipping address.
        waitUntil { text(home.await<AddressFragment>().requireView(), R.id.tvBillAddressNameFgAddress) == "Asha Rao" }
        home.addAddress(R.id.llAddShipAddressFgAddress)
        waitUntil { text(home.await<AddressFragment>().requireView(), R.id.tvShipAddressNameFgAddress) == "Asha Rao" }
        home.tap(R.id.tvContinueFgAddress)
        val payment = home.await<PaymentFragment>().requireView()
        assertEquals("3 Items", text(payment, R.id.tvItemsFgPayment))
        payment.findViewById<EditText>(R.id.edtRemarkFgPayment).setText("Gift wrap")
        home.tap(R.id.tvPayNowFgPayment)

        val placed = orderRow(home.await<MyOrderFragment>(), "Pending")
        assertEquals("Thank you for shopping with us.\nYour Order is placed successfully.", ShadowToast.getTextOfLatestToast())
        val order = latestOrder()
        // The list shows only the part of Web_Order_No after the last '/', the summed quantity,
        // and the TOTAL rounded and formatted in INR.
        assertEquals(listOf(order.getString("Web_Order_No").substringAfterLast('/'), "3",
            CommonUtilities.formattedOrderCurrency("INR", order.getDouble("TOTAL").roundToInt())),
            listOf(R.id.tvOrderNoClOrderList, R.id.tvQtyClOrderList, R.id.tvAmountClOrderList).map { text(placed, it) })
        // Placing the order empties the cart on the server, and the header count follows once it
        // refreshes.
        assertEquals(0, call("App_CartCount").getJSONObject("ResponseData").getInt("CartCount"))
        waitUntil { home.findViewById<TextView>(R.id.tvCartActHome).text == "Cart 0" }
        // Entry 0 of the address book holds the addresses typed in this checkout.
        val book = call("App_Billing_ShippingAddress").getJSONArray("ResponseData").getJSONObject(0)
        assertEquals(listOf("Asha Rao", "411001", "Asha Rao", "411001"),
            listOf("Billing_FullName", "Billing_ZipCode", "Shipping_FullName", "Shipping_ZipCode").map { book.getString(it) })

        placed.performClick()
        val detail = home.await<OrderDetailsListFragment>().requireView()
        // The detail screen shows the same order number as the list row, with "Order No : " in
        // front.
        assertEquals("Order No : " + text(placed, R.id.tvOrderNoClOrderList), text(detail, R.id.tvOrderNoFgOrderDetail))
        val items = call("App_OrderDetail", JSONObject().put("OrderId", order.getString("Web_UniqueOrderId")))
            .getJSONObject("ResponseData").getJSONArray("Style")
        // Detail rows follow the order of the cart: the ring with quantity 1, then the earrings
        // with quantity 2. Each amount is that item's server Total, rounded and formatted.
        for ((i, expected) in listOf("RG-1001" to 1, "ER-2002" to 2).withIndex()) {
            val item = row(detail, R.id.rvOrderDetailFgOrderDetail, i)
            assertEquals(listOf(expected.first, "Quantity : ${expected.second}",
                "Amount : " + CommonUtilities.formattedOrderCurrency("INR", items.getJSONObject(i).getDouble("Total").roundToInt())),
                listOf(R.id.tvCollectionNumberClOrderDetail, R.id.tvProductqtyClOrderDetail, R.id.tvProductPriceClOrderDetail).map { text(item, it) })
        }
    }

    @Test
    fun anAddressChosenFromTheBookGoesIntoTheOrder() {
        signIn(newUser())
        earlierOrder("Old")
        earlierOrder("New")
        putInCart("OI4001")
        val home = home()
        val address = home.checkout()
        // Of the two earlier orders, the address screen starts on the later one, "New".
        waitUntil { text(address, R.id.tvShipAddressNameFgAddress) == "New Shipping" }
        home.tap(R.id.tvShipEditFgAddress)
        val book = home.await<EditAddressFragment>().requireView()
        // In the address book the later addresses come first, so row 1 is the older shipping
        // address.
        val old = row(book, R.id.rvChooseAddressListFgAddress, 1)
        assertEquals("Old Shipping", text(old, R.id.tvNameClChooseAddressList))
        old.findViewById<View>(R.id.radioselected).performClick()
        home.tap(R.id.tvSaveBackFgEditAddress)
        waitUntil { text(home.await<AddressFragment>().requireView(), R.id.tvShipAddressNameFgAddress) == "Old Shipping" }
        // Choosing from the book replaces the shown addresses rather than adding to them, so each
        // static list holds exactly one.
        assertEquals(1 to 1, AddressFragment.displaybillingaddress.size to AddressFragment.displayshipppingaddress.size)
        home.tap(R.id.tvContinueFgAddress)
        assertEquals("Old Shipping", text(home.await<PaymentFragment>().requireView(), R.id.tvShipAddressNameFgPayment))
        home.tap(R.id.tvPayNowFgPayment)
        home.await<MyOrderFragment>()
        val newest = call("App_Billing_ShippingAddress").getJSONArray("ResponseData").getJSONObject(0)
        // The new order keeps the shown billing address but uses the chosen shipping address.
        assertEquals(listOf("New Billing", "Old Shipping"), listOf("Billing_FullName", "Shipping_FullName").map { newest.getString(it) })
    }

    @Test
    fun addressesAreCheckedBeforePaymentAndTheServersRefusalIsShown() {
        signIn(newUser())
        putInCart("OI1001")
        val home = home()
        home.checkout()
        home.tap(R.id.tvContinueFgAddress)
        // Continue without any address only shows a toast, and the screen stays as it is.
        assertEquals("Please Add billing or shipping address first.", ShadowToast.getTextOfLatestToast())
        home.tap(R.id.llAddBillAddressFgAddress)
        home.await<AddAddressFragment>()
        val popup = { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageTv).text.toString() }
        home.tap(R.id.tvSaveFgAddress)
        // Saving an empty form stops at the first check, the full name, and shows a popup dialog.
        assertEquals("Please enter your full name.", popup())
        form.forEach { (id, value) -> home.findViewById<EditText>(id).setText(value) }
        // An e-mail without '@' passes the empty check but fails the format check.
        home.findViewById<EditText>(R.id.edtEmailFgAddress).setText("asha.example.com")
        home.tap(R.id.tvSaveFgAddress)
        assertEquals("Please enter your correct email id.", popup())
        home.findViewById<EditText>(R.id.edtEmailFgAddress).setText("asha@example.com")
        home.tap(R.id.tvSaveFgAddress)
        home.await<AddressFragment>()
        home.addAddress(R.id.llAddShipAddressFgAddress)
        waitUntil { text(home.await<AddressFragment>().requireView(), R.id.tvShipAddressNameFgAddress) == "Asha Rao" }
        home.tap(R.id.tvContinueFgAddress)
        home.await<PaymentFragment>()

        // The cart row is removed on the server behind the app's back, so the later payment finds
        // the cart empty.
        val rowId = call("App_CartSummary").getJSONObject("ResponseData").getJSONArray("Style").getJSONObject(0).getString("OrderWishlistId")
        call("App_RemoveFromCart", JSONObject().put("OrderWishlistId", rowId))
        home.tap(R.id.tvPayNowFgPayment)
        waitUntil { ShadowToast.getTextOfLatestToast() == "There are no data in cart." }
        // The refusal toast leaves the payment screen resumed, so the user stays on it.
        assertTrue(home.await<PaymentFragment>().isResumed)
    }

    @Test
    fun orderHistoryShowsEachOrderUnderItsTab() {
        signIn("user@example.com", "user123")
        val home = home()
        home.tap(R.id.tvWelcomeActHome)
        home.await<UserProfileFragment>()
        home.tap(R.id.llMyOrderFgProfile)
        val history = home.await<MyOrderFragment>()
        val approved = latestOrder("ApprovedOrder")
        // Approved orders appear on the "Confirm" tab, with their own date and currency rather
        // than INR.
        val row = orderRow(history, "Confirm")
        assertEquals(listOf(approved.getString("Web_Order_No").substringAfterLast('/'), approved.getString("OrderDate"), "3",
            CommonUtilities.formattedOrderCurrency(approved.getString("Currency_Code"), approved.getDouble("TOTAL").roundToInt())),
            listOf(R.id.tvOrderNoClOrderList, R.id.tvOrderDateClOrderList, R.id.tvQtyClOrderList, R.id.tvAmountClOrderList).map { text(row, it) })
        // The same order number is absent from the Pending tab, so each order is listed under one
        // tab only.
        assertTrue(shownTexts(page(history, "Pending")).none { it == approved.getString("Web_Order_No").substringAfterLast('/') })
    }

    @Test
    fun theChosenCurrencyIsTheOneTheOrderIsPlacedIn() {
        signIn(newUser())
        earlierOrder("Home")
        putInCart("OI4001")
        val home = home()
        home.tap(R.id.tvCurrencyActHome)
        // Row 3 of the currency list is GBP, and the choice applies before checkout starts.
        row(home.window.decorView, R.id.rvCurrencyActHome, 3).performClick()
        assertEquals("Currency : GBP", text(home.window.decorView, R.id.tvCurrencyActHome))
        val address = home.checkout()
        waitUntil { text(address, R.id.tvShipAddressNameFgAddress) == "Home Shipping" }
        home.tap(R.id.tvContinueFgAddress)
        // prices stay in the base currency; the server converts the order
        assertTrue(text(home.await<PaymentFragment>().requireView(), R.id.tvGrandTotalFgPayment).startsWith("₹ "))
        home.tap(R.id.tvPayNowFgPayment)
        val placed = orderRow(home.await<MyOrderFragment>(), "Pending")
        val order = latestOrder()
        assertEquals("GBP", order.getString("Currency_Code"))
        // The order list formats the amount with the order's own currency code, so here it shows
        // pounds.
        assertEquals(CommonUtilities.formattedOrderCurrency("GBP", order.getDouble("TOTAL").roundToInt()), text(placed, R.id.tvAmountClOrderList))
        assertTrue(text(placed, R.id.tvAmountClOrderList).startsWith("£ "))
    }
}
