/*
 * Drives ProductDetailFragment inside a HomeActivity under Robolectric and checks what it shows
 * against answers fetched straight from ApiServer for the same signed-in user. Each test signs in
 * a fresh user and opens the detail in one of three ways: from the home best-seller list, from a
 * cart row's edit icon, or from a hand-built catalogue bundle. It then taps views and waits with
 * idle before asserting. The serverJewel and cartRows helpers read the UserId that sign-in left in
 * default shared preferences, so they are only meaningful after signIn. Expected amounts go
 * through money, the app's own formatter, so they compare equal to the displayed text character
 * for character.
 */
package com.talvazo.androidgolkunda

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.fragment.PriceBreakupFragment
import com.talvazo.androidgolkunda.fragment.ProductDetailFragment
import com.talvazo.androidgolkunda.model.ProductSwipeClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

/** ProductDetailFragment, one product with its choices, cart, breakup, related lists and reviews. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {

    /**
     * A getter rather than a stored value, so every access reads the preferences afresh and sees
     * the UserId written by the current test's sign-in.
     */
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Waits until no progress dialog is showing (every detail call but the lists shows one). */
    private fun idle() {
        settle(300)
        // Passes both when no dialog was ever opened (the latest is null) and when the latest one
        // has been dismissed; the settle before it gives a dialog opened by the preceding tap time
        // to appear, so the wait does not pass too early.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        settle(300)
    }

    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The fragment currently in the home container, used to tell the detail screen from the price
     * breakup screen it replaces.
     */
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.flContainerActHome)
    /**
     * Rounds before formatting, as the assertions compare against displayed whole amounts; for
     * example, 1234.5 rounds to 1235 and 1234.4 to 1234.
     */
    private fun money(amount: Double) = CommonUtilities.formattedCurrency(RuntimeEnvironment.getApplication(), amount.roundToInt())

    private fun HomeActivity.choose(spinnerId: Int, name: String) {
        val spinner = findViewById<Spinner>(spinnerId)
        // Picks the first position whose item equals name; first throws if no item matches, which
        // fails the test instead of silently keeping the old choice.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == name })
        // Changing the selection starts a repricing call in the fragment, so the wait lets its
        // result land before the price is read.
        idle()
    }

    /** The server's JewelDetails of [itemUid] for this user, priced for [metalQlyNo] (0 = its own). */
    private fun serverJewel(itemUid: String, metalQlyNo: Int = 0) = ApiServer.call("App_SelectionDataChange", JSONObject()
        .put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", pref.getInt("UserId", 0)).put("WithOutLoginGuid", "")
        .put("OrderItemUniqueId", itemUid).put("MetalQlyNo", metalQlyNo))
        .getJSONObject("ResponseData").getJSONArray("JewelDetails").getJSONObject(0)

    /**
     * The Style array of the cart summary, with one JSON object per cart row holding StyleCode,
     * MetalQly, ToneName and CartItemQty.
     */
    private fun cartRows() = ApiServer.call("App_CartSummary", JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey)
        .put("UserId", pref.getInt("UserId", 0)).put("WithOutLoginGuid", "")).getJSONObject("ResponseData").getJSONArray("Style")

    /** Taps the home page's first best seller (the newest, ER-2001). */
    private fun HomeActivity.openFirstBestSeller() {
        val best = findViewById<RecyclerView>(R.id.rvBestSellerFgMain)
        // The best-seller list loads asynchronously, so the test waits for items and then settles
        // so that position 0 has a bound view holder; otherwise the !! below would throw.
        waitUntil { (best.adapter?.itemCount ?: 0) > 0 }
        settle(100)
        best.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    @Test
    fun homeCardShowsTheServersProductRepricesAChoiceAddsItToTheCartAndBreaksUpItsPrice() {
        signIn(newUser())
        val home = home()
        home.openFirstBestSeller()
        // MetalQlyNo 0 asks for the item's own quality, giving the baseline name and MRP the
        // freshly opened screen should show.
        val jewel = serverJewel("OI2001")
        assertEquals("ER-2001 / JW-ER-2001", home.text(R.id.tvStyleCodeFgProductDetail))
        assertEquals(jewel.getString("GrpName"), home.text(R.id.tvProductNameFgProductDetail))
        assertEquals(money(jewel.getDouble("MRP")), home.text(R.id.tvPriceFgProductDetail))

        // Choosing 22KT is expected to match the server price for MetalQlyNo 3; the
        // assertNotEquals makes sure the check below sees an actual price change rather than the
        // unchanged default.
        home.choose(R.id.spMetalQlyFgProductDetail, "22KT")
        val repriced = serverJewel("OI2001", 3)
        assertNotEquals(jewel.getDouble("MRP"), repriced.getDouble("MRP"))
        assertEquals(money(repriced.getDouble("MRP")), home.text(R.id.tvPriceFgProductDetail))

        // One plus tap raises the quantity from 1 to 2, and the cart row is then expected to carry
        // that quantity with the chosen quality and the White tone.
        home.findViewById<View>(R.id.tvQtyPlusFgProductDetail).performClick()
        home.findViewById<View>(R.id.btnAddToCartFgProductDetail).performClick()
        idle()
        assertEquals(CommonConstants.MsgAddedToCart, ShadowToast.getTextOfLatestToast())
        // The home cart counter updates after the add call, so the test waits for its label rather
        // than reading it at once.
        waitUntil { home.texts().contains("Cart 1") }
        val row = cartRows().getJSONObject(0)
        assertEquals(listOf("ER-2001", "22KT", "White", "2"),
            listOf(row.getString("StyleCode"), row.getString("MetalQly"), row.getString("ToneName"), row.getString("CartItemQty")))

        // The breakup screen replaces the detail in the container; each component is compared with
        // the server's repriced 22KT amounts, ending with the same MRP as the detail price.
        home.findViewById<View>(R.id.tvPriceBreakupFgProductDetail).performClick()
        settle(300)
        assertTrue(home.shown() is PriceBreakupFragment)
        assertEquals(listOf("22KT", money(repriced.getDouble("TotMtlAmt")), money(repriced.getDouble("TotDiaAmt")),
            money(repriced.getDouble("TotCPFAmt")), money(repriced.getDouble("TaxAmout")), money(repriced.getDouble("MRP"))),
            listOf(R.id.tvMetalQlyFgPriceBreakUp, R.id.tvMetalAmtFgPriceBreakUp, R.id.tvDiaAmtFgPriceBreakUp,
                R.id.tvMakingChargeFgPriceBreakUp, R.id.tvTaxFgPriceBreakUP, R.id.tvGrandTotalFgPriceBreakUp).map { home.text(it) })
        // Popping back must restore the detail with its earlier choice, quantity and price, not
        // reload it with defaults.
        home.supportFragmentManager.popBackStack()
        settle(300)
        assertEquals(listOf("22KT", "2", money(repriced.getDouble("MRP"))), listOf(home.findViewById<Spinner>(R.id.spMetalQlyFgProductDetail).selectedItem,
            home.text(R.id.tvQtyFgProductDetail), home.text(R.id.tvPriceFgProductDetail)))
    }

    @Test
    fun anEmptyReviewIsRefusedWithItsMessageAndASentOneIsListed() {
        // The name given to the new user is the one the listed review is expected to start with.
        signIn(newUser("Mira Shah"))
        val home = home()
        home.openFirstBestSeller()
        // Submitting with an empty box shows a dialog carrying MsgFeedback instead of calling the
        // server.
        home.findViewById<View>(R.id.btnSubmitFeedbackFgProductDetail).performClick()
        assertEquals(CommonConstants.MsgFeedback, ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.messageTv).text.toString())

        // nanoTime makes the text unique, so a review left by another run cannot satisfy the wait
        // below.
        val review = "Lovely finish " + System.nanoTime()
        home.findViewById<TextView>(R.id.etFeedbackFgProductDetail).text = review
        home.findViewById<View>(R.id.btnSubmitFeedbackFgProductDetail).performClick()
        idle()
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast())
        waitUntil { home.texts().contains(review) }
        assertTrue(home.texts().any { it.startsWith("Mira Shah - ") })
        // After a successful send the fragment clears the input box.
        assertEquals("", home.text(R.id.etFeedbackFgProductDetail))
    }

    @Test
    fun aCartRowOpensTheDetailWithItsOptionsAndUpdatesThatRow() {
        signIn(newUser())
        // Puts OI1001 in the cart at MetalQlyNo 3 through the API before home opens, so the cart
        // screen lists it as row 0 without any UI steps.
        ApiServer.call("App_AddToCart", JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey)
            .put("UserId", pref.getInt("UserId", 0)).put("WithOutLoginGuid", "").put("OrderItemUniqueId", "OI1001")
            .put("Qty", 1).put("MetalQlyNo", 3).put("OrderWishlistId", ""))
        val home = home()
        home.findViewById<View>(R.id.tvCartActHome).performClick()
        idle()
        val cart = home.findViewById<RecyclerView>(R.id.rvCartListFgCartList)
        // The row's edit icon, not the row itself, opens the detail in update mode with the row's
        // options preselected.
        cart.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgEditClCartList).performClick()
        idle()
        assertEquals("Update Cart", home.text(R.id.btnAddToCartFgProductDetail))
        assertEquals("22KT", home.findViewById<Spinner>(R.id.spMetalQlyFgProductDetail).selectedItem)

        home.choose(R.id.spMetalQlyFgProductDetail, "14KT")
        home.findViewById<View>(R.id.tvQtyPlusFgProductDetail).performClick()
        home.findViewById<View>(R.id.btnAddToCartFgProductDetail).performClick()
        idle()
        assertEquals("Cart updated.", ShadowToast.getTextOfLatestToast())
        val rows = cartRows()
        // Still exactly one row: the update changes the existing line in place (quality 14KT,
        // quantity 2) instead of adding a second one.
        assertEquals(1, rows.length())
        assertEquals(listOf("RG-1001", "14KT", "2"),
            listOf(rows.getJSONObject(0).getString("StyleCode"), rows.getJSONObject(0).getString("MetalQly"), rows.getJSONObject(0).getString("CartItemQty")))
    }

    @Test
    fun aCatalogueItemWithoutBaseMetalOpensItsRelatedItemsZoomsAndTogglesTheWishlist() {
        signIn(newUser())
        val home = home()
        // ViewCatalogFragment's bundle (it sends no BaseMetalId)
        home.openProductDetailFragment(Bundle().apply {
            putString("IsFrom", "IsFromCatalog"); putString("OrderUniqueId", "OU3001"); putString("OrderItemUniqueId", "OI3001")
            putString("BaseStoneId", "1"); putString("OrderItemType", ""); putString("OrderWishListId", "")
            putString("OrderSessionId", ""); putInt("Quantity", 1); putString("ProductSizeId", "0")
            putString("ProductSizeName", ""); putInt("CurrentPosition", 0); putInt("PageNo", 1)
            putParcelable("ProductSwipeClass", ProductSwipeClass())
        })
        idle()
        // A catalogue bundle without a BaseMetalId key still loads the item and shows its style
        // code.
        assertEquals("PD-3001 / JW-PD-3001", home.text(R.id.tvStyleCodeFgProductDetail))

        home.findViewById<View>(R.id.imgWishListFgProductDetail).performClick()
        idle()
        // The wishlist icon switches to ic_favorite and the home wishlist counter reaches 1 once
        // the toggle call returns.
        assertEquals(R.drawable.ic_favorite, shadowOf(home.findViewById<ImageView>(R.id.imgWishListFgProductDetail).drawable).createdFromResId)
        waitUntil { home.texts().contains("Wishlist 1") }

        // Tapping the first page of the image pager opens a zoom dialog whose pages hold
        // TouchImageViewJava; the close icon dismisses it.
        home.findViewById<ViewPager>(R.id.viewPagerImagesFgProductDetail).getChildAt(0).performClick()
        settle(200)
        val zoom = ShadowDialog.getLatestDialog()
        val pages = zoom.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
        assertTrue(zoom.isShowing && pages.getChildAt(0).findViewById<View>(R.id.imgZoomImgClZoomImage) is TouchImageViewJava)
        zoom.findViewById<View>(R.id.imgClosePopUpFgProductDetail).performClick()
        assertFalse(zoom.isShowing)

        val related = home.findViewById<RecyclerView>(R.id.rvRelatedFgProductDetail)
        // Related items load separately from the detail, so the test waits for them and settles
        // before reading position 0.
        waitUntil { (related.adapter?.itemCount ?: 0) > 0 }
        settle(100)
        val name = related.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtCollectionNameClCollection).text
        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(home.shown() is ProductDetailFragment)
        // The newly opened detail's style code begins with the related card's name, showing it
        // loaded that item and not the original one.
        assertTrue(home.text(R.id.tvStyleCodeFgProductDetail).startsWith(name.toString()))
    }
}
