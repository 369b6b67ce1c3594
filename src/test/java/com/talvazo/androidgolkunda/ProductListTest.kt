/*
 * Exercises ProductListFragment under Robolectric and reaches it in four ways: the side menu, the
 * search box, the home explore link, and bundles passed to openProductListFragment. It checks the
 * title, SKU order, prices and row state. Row helpers scroll each position into view before
 * reading it, because a RecyclerView only binds visible rows. The tap and filter helpers chain
 * these steps with idle waits, so each click's server call finishes before the next step. Titles
 * read "name (count)", where the count is the server total rather than the rows loaded so far, as
 * the paging test shows with 12 against a first page of 10. cartRows asks ApiServer directly for
 * the signed-in user's cart, so add-to-cart results are checked on the server side too.
 */
package com.talvazo.androidgolkunda

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.fragment.ProductDetailFragment
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** ProductListFragment, the products of one context with tabs, sort, filter, paging and row actions. */
@RunWith(RobolectricTestRunner::class)
class ProductListTest {

    /** Waits until no progress dialog is showing (the list, filter and row calls show one). */
    private fun idle() {
        settle(100)
        // Passes when no dialog ever opened (latest is null) or the latest one is closed; the
        // shorter settles suit the list calls here.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        settle(100)
    }

    private fun RecyclerView.row(i: Int): View {
        // Scrolling first makes position i get a bound view holder; without it,
        // findViewHolderForAdapterPosition returns null for off-screen rows and the !! fails.
        scrollToPosition(i)
        settle(40)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps the row of [rvId] whose [textId] reads [text] (on that text view when [onText]). */
    private fun HomeActivity.tap(rvId: Int, textId: Int, text: String, onText: Boolean = false) {
        val rv = findViewById<RecyclerView>(rvId)
        // Scrolls through and reads every row before choosing, and first throws when no row's text
        // matches, so a missing group or choice fails the test.
        val row = (0 until rv.adapter!!.itemCount).map { rv.row(it) }.first { it.text(textId) == text }
        (if (onText) row.findViewById(textId) else row).performClick()
        // Taps the text view itself instead of the whole row when onText is set, which the filter
        // helper uses for the group list.
        idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val HomeActivity.list get() = findViewById<RecyclerView>(R.id.rvProductListFgProductList)
    private val HomeActivity.listTitle get() = findViewById<TextView>(R.id.tvTitleFgProductList).text.toString()
    private fun HomeActivity.skus() = (0 until list.adapter!!.itemCount).map { list.row(it).text(R.id.txtSKUClProductList) }
    private fun HomeActivity.prices() = (0 until list.adapter!!.itemCount).map {
        // Keeps only the digits of the price label, so for example "12,345" becomes 12345; the
        // sort checks then compare plain integers.
        list.row(it).text(R.id.txtProductPriceClProductList).filter(Char::isDigit).toInt()
    }

    private fun HomeActivity.search(text: String) {
        findViewById<View>(R.id.tvSearchActHome).performClick()
        settle(200)
        val box = findViewById<EditText>(R.id.edtSearchTextFgSearch)
        box.setText(text)
        // Firing the IME search action on the box is what starts the search and opens the result
        // list, hence the wait after it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    private fun HomeActivity.filter(group: String, choice: String) {
        // Opens the filter panel, chooses the group in the main list and the value in the sub
        // list, then applies; each step waits for its call.
        findViewById<View>(R.id.tvFilterFgProductList).performClick()
        idle()
        tap(R.id.rvFilterMainFgProductList, R.id.tvFilterNameFgProductList, group, onText = true)
        tap(R.id.rvFilterSubFgProductList, R.id.tvFilterNameFgProductList, choice)
        findViewById<View>(R.id.tvApplyFilterFgProductList).performClick()
        idle()
    }

    private fun ImageView.shows(drawable: Int) = shadowOf(this.drawable).createdFromResId == drawable
    /**
     * Index 0 of compoundDrawables is the left drawable, which the like and dislike labels use to
     * show their state.
     */
    private fun TextView.showsLeft(drawable: Int) = shadowOf(compoundDrawables[0]).createdFromResId == drawable

    private fun cartRows() = ApiServer.call("App_CartSummary", JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey)
        .put("UserId", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("UserId", 0))
        .put("WithOutLoginGuid", "")).getJSONObject("ResponseData").getJSONArray("Style")

    @Test
    fun menuCategoryListsItsProductsAFilterNarrowsItAndAddToCartTakesTheCardsQuantityAndTone() {
        signIn(newUser())
        val home = startFromSplash() as HomeActivity
        val menu = home.findViewById<RecyclerView>(R.id.rvJewelleryActHome)
        // The side menu's categories load asynchronously, so tapping before they arrive would find
        // no Rings row.
        waitUntil { (menu.adapter?.itemCount ?: 0) > 0 }
        home.tap(R.id.rvJewelleryActHome, R.id.tvNavCollectionClNavCollectionList, "Rings")
        // The Metal Type filter cuts the three rings down to one, and both the title count and the
        // rows follow.
        assertEquals("Rings (3)", home.listTitle)
        assertEquals(listOf("JW-RG-1001", "JW-RG-1003", "JW-RG-1002"), home.skus())

        home.filter("Metal Type", "Plain Gold")
        assertEquals("Rings (1)", home.listTitle)
        assertEquals(listOf("JW-RG-1002"), home.skus())

        // Picks the second colour chip (White) and raises the quantity to 2 on the card, so the
        // add call must send these card values.
        home.list.row(0).findViewById<RecyclerView>(R.id.rvColorClProductList).row(1).performClick() // White
        home.list.row(0).findViewById<View>(R.id.imgQtyPlusClProductList).performClick()
        home.list.row(0).findViewById<View>(R.id.txtAddCartClProductList).performClick()
        idle()
        assertEquals(CommonConstants.MsgAddedToCart, ShadowToast.getTextOfLatestToast())
        waitUntil { home.texts().contains("Cart 1") }
        // After a successful add the card's button changes its label to show that the item is in
        // the order.
        assertEquals("Added in Order", home.list.row(0).text(R.id.txtAddCartClProductList))
        val row = cartRows().getJSONObject(0)
        assertEquals("RG-1002", row.getString("StyleCode"))
        assertEquals(2, row.getInt("CartItemQty"))
        assertEquals("White", row.getString("ToneName"))

        // The same product again is refused by the server with its message (333).
        home.list.row(0).findViewById<View>(R.id.txtAddCartClProductList).performClick()
        // The repeat add is refused with the server's message, and the cart still holds a single
        // row.
        idle()
        assertEquals("Product is already in cart.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, cartRows().length())
    }

    @Test
    fun searchTextListsTheMatchingProducts() {
        val home = home()
        home.search("kada")
        // The search title combines the typed text with the server's match count.
        assertEquals("Search : kada (2)", home.listTitle)
        assertEquals(listOf("JW-BG-4001", "JW-BG-4003"), home.skus())
    }

    @Test
    fun scrollingLoadsTheNextPageInTheChosenSortAndFilterNarrowsKeepingTheSort() {
        val home = home()
        home.search("jw")
        assertEquals("Search : jw (12)", home.listTitle)
        // Only the first page of 10 is loaded although the title reports 12 matches.
        assertEquals(10, home.list.adapter!!.itemCount)

        home.findViewById<View>(R.id.tvSortFgProductList).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2) // Price : High to Low
        // Sorting reloads the list from the first page, so the scroll below must fetch page two in
        // the same sort.
        idle()
        home.list.scrollBy(0, 100000)
        waitUntil { home.list.adapter!!.itemCount == 12 }
        // Twelve distinct SKUs show that the second page appended new rows rather than repeating
        // the first page.
        assertEquals(12, home.skus().distinct().size)
        // Prices across both pages stay in descending order, so the next page request carried the
        // chosen sort.
        assertEquals(home.prices().sortedDescending(), home.prices())

        home.filter("Metal Type", "Plain Gold")
        // Filtering reloads with the sort kept: six matches, still in descending price order.
        assertEquals("Search : jw (6)", home.listTitle)
        val prices = home.prices()
        assertEquals(prices.sortedDescending(), prices)

        // Back from a product the list keeps its sort and filter.
        home.list.row(0).performClick()
        // Opening a product and pressing back must bring back the same list state, not a fresh
        // unsorted and unfiltered load.
        idle()
        home.onBackPressed()
        idle()
        assertEquals("Search : jw (6)", home.listTitle)
        assertEquals(prices, home.prices())
        // The sort label names the active option, and the filter label gets a star while a filter
        // is applied.
        assertEquals(listOf("Sort : Price : High to Low", "Filter *"),
            listOf(R.id.tvSortFgProductList, R.id.tvFilterFgProductList).map { home.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun exploreFromHomeListsBestSellersAndATabReloadsWithItsCategory() {
        val home = home()
        val explore = home.findViewById<View>(R.id.tvBestSellerExploreFgMain)
        explore.performClick()
        idle()
        // Explore lists all best sellers, and the tab strip starts with All followed by the
        // categories.
        assertEquals("Best Sellers (6)", home.listTitle)
        val tabs = home.findViewById<RecyclerView>(R.id.rvTabFgProductList)
        assertEquals(listOf("All", "Rings", "Earrings", "Pendants", "Bangles"),
            (0 until tabs.adapter!!.itemCount).map { tabs.row(it).text(R.id.txtCategoryNameClProductList) })

        home.tap(R.id.rvTabFgProductList, R.id.txtCategoryNameClProductList, "Earrings")
        // A tab reloads the same best-seller context limited to that category, here two earrings.
        assertEquals("Best Sellers (2)", home.listTitle)
        assertEquals(listOf("JW-ER-2001", "JW-ER-2002"), home.skus())
    }

    @Test
    fun rowActionsShowTheNewStateAndACardOpensTheDetailAndAnImageTheZoom() {
        signIn(newUser())
        val home = home()
        // NotificationFragment's bundle for an item notification
        home.openProductListFragment(Bundle().apply { putString("IsFrom", "Search"); putString("SearchText", "RG-1001") })
        // A search bundle for RG-1001 yields a single row, so every action below works on position
        // 0.
        idle()
        assertEquals(listOf("JW-RG-1001"), home.skus())

        home.list.row(0).findViewById<View>(R.id.imgWishlistClProductList).performClick()
        idle()
        // The wishlist icon turns to ic_favorite and the home counter reaches 1 once the toggle
        // call returns.
        assertTrue(home.list.row(0).findViewById<ImageView>(R.id.imgWishlistClProductList).shows(R.drawable.ic_favorite))
        waitUntil { home.texts().contains("Wishlist 1") }

        home.list.row(0).findViewById<View>(R.id.txtLikeClProductList).performClick()
        idle()
        assertTrue(home.list.row(0).findViewById<TextView>(R.id.txtLikeClProductList).showsLeft(R.drawable.like_icon))
        // Disliking after liking switches the like label to its disabled icon, so a product holds
        // only one of the two states.
        home.list.row(0).findViewById<View>(R.id.txtDisLikeClProductList).performClick()
        idle()
        assertTrue(home.list.row(0).findViewById<TextView>(R.id.txtDisLikeClProductList).showsLeft(R.drawable.dislike_icon))
        assertTrue(home.list.row(0).findViewById<TextView>(R.id.txtLikeClProductList).showsLeft(R.drawable.like_disable_icon))

        // The product image opens the zoom dialog instead of the detail; the close icon dismisses
        // it.
        home.list.row(0).findViewById<View>(R.id.imgClProductList).performClick()
        settle(200)
        val zoom = ShadowDialog.getLatestDialog()
        assertTrue(zoom.isShowing)
        assertNotNull(zoom.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage))
        zoom.findViewById<View>(R.id.imgClosePopUpFgProductDetail).performClick()
        assertFalse(zoom.isShowing)

        home.list.row(0).performClick()
        settle(200)
        val detail = home.supportFragmentManager.findFragmentById(R.id.flContainerActHome) as ProductDetailFragment
        // Tapping the card elsewhere opens the detail with the row's OrderItemUniqueId in its
        // arguments.
        assertEquals("OI1001", detail.requireArguments().getString("OrderItemUniqueId"))
    }

    @Test
    fun everyCallersBundleListsItsContext() {
        val home = home()
        // Builds a bundle of string extras from pairs, matching what each calling screen puts in
        // its arguments.
        fun bundle(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }
        val cases = listOf(
            // NotificationFragment: new arrivals, a collection, a single category
            bundle("IsFrom" to "IsFromNewArrival") to "New Arrivals (7)",
            bundle("IsFrom" to "IsFromCollection", "CollectionNo" to "101", "CollectionName" to "Bridal Bliss",
                "OrderCategoryId" to "", "OrderItemType" to "makeorder") to "Bridal Bliss (4)",
            bundle("IsFrom" to "CapIsFromCategorySingle", "CategoryNo" to "3", "CategoryName" to "Pendants",
                "OrderItemType" to "") to "Pendants (3)",
            // CategoryListFragment's ready-to-ship tab; the menu's new-arrival group
            bundle("IsFrom" to "IsFromCategory", "CategoryNo" to "4", "CategoryName" to "Bangles",
                "OrderItemType" to "readytoship") to "Bangles (2)",
            bundle("IsFrom" to "IsFromCategory", "CategoryNo" to "52", "CategoryName" to "Fresh Designs",
                "OrderItemType" to "makeorder") to "Fresh Designs (4)",
            // HomeActivity's special offers and sketches
            bundle("IsFrom" to "IsFromSpecialOffer", "CollectionNo" to "103", "CollectionName" to "Heritage Gold") to "Heritage Gold (4)",
            bundle("IsFrom" to "IsFromSketch", "CollectionNo" to "102", "CollectionName" to "Everyday Elegance") to "Everyday Elegance (4)",
            // MainCategoryCollectionFragment / CollectionFragment: a category inside a collection
            bundle("IsFrom" to "IsFromCollection", "CollectionNo" to "1", "CollectionName" to "Rings",
                "OrderCategoryId" to "101", "OrderItemType" to "makeorder") to "Rings (1)")
        // Each case opens a new list in place of the previous one, and the title shows that the
        // bundle's context and count were used.
        for ((args, title) in cases) {
            home.openProductListFragment(args)
            idle()
            assertEquals(title, home.listTitle)
        }
        // In a collection the tabs are its categories; one reloads that category of the collection.
        home.tap(R.id.rvTabFgProductList, R.id.txtCategoryNameClProductList, "Earrings")
        assertEquals(listOf("JW-ER-2001"), home.skus())
    }
}
