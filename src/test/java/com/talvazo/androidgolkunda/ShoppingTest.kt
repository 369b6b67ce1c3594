/*
 * Robolectric tests that run HomeActivity against the local stub server and check that the home
 * screen, category and collection grids, search, notifications, cart and wishlist show the
 * server's data and open the right fragment with the right arguments. Each test first stores a
 * user with signIn(newUser()), or stays a guest, and seeds the server through Shop.call, putInCart
 * or putInWishlist. Only after that does it build home(), so the loads the activity starts already
 * find that state. Views are then reached through waitUntil, Shop.row, Shop.page and Shop.await.
 * These pump the main looper until the Volley answers are delivered and the fragment transactions
 * have run.
 */
package com.talvazo.androidgolkunda

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvazo.androidgolkunda.Shop.await
import com.talvazo.androidgolkunda.Shop.call
import com.talvazo.androidgolkunda.Shop.page
import com.talvazo.androidgolkunda.Shop.putInCart
import com.talvazo.androidgolkunda.Shop.row
import com.talvazo.androidgolkunda.Shop.text
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.fragment.CartFragment
import com.talvazo.androidgolkunda.fragment.MainCategoryCollectionFragment
import com.talvazo.androidgolkunda.fragment.MainFragment
import com.talvazo.androidgolkunda.fragment.NotificationFragment
import com.talvazo.androidgolkunda.fragment.ProductDetailFragment
import com.talvazo.androidgolkunda.fragment.ProductListFragment
import com.talvazo.androidgolkunda.fragment.SearchFragment
import com.talvazo.androidgolkunda.fragment.WishListFragment
import com.talvazo.androidgolkunda.model.HomeImageClass
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The hub's shopping screens: home, grids, search, notifications, cart and wishlist. */
@RunWith(RobolectricTestRunner::class)
class ShoppingTest {

    /**
     * A signed-in user's home loads testimonials, banners, image tiles and product lists, and the
     * lists open the product list or the product detail.
     */
    @Test
    fun homeFillsItsSectionsAndOpensWhatIsTapped() {
        // A real, verified user, so a product tap opens the detail instead of the login dialog
        // that a guest gets.
        signIn(newUser())
        val home = home()
        val testimonials = home.findViewById<ViewPager>(R.id.multiImageViewPagerFgProductDetail)
        // The adapter stays null until the answer arrives, so the safe call yields null and the
        // wait goes on.
        waitUntil { testimonials.adapter?.count == 2 }
        // One indicator child per testimonial page.
        assertEquals(2, home.findViewById<ViewGroup>(R.id.indicatorViewPagerFgProductDetail).childCount)
        assertTrue(home.texts().containsAll(listOf("Beautiful finish and the order came on time.", "Asha Mehta")))
        val banners = home.findViewById<ViewPager>(R.id.viewPagerActMain)
        // Read without waiting, so the three banner pages must already be set when setup()
        // returns.
        assertEquals(3, banners.adapter!!.count)
        val first = banners.currentItem
        // Five seconds of looper time must move the banner pager on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNotEquals(first, banners.currentItem)
        val tiles = listOf(R.id.imgOfferFgMain, R.id.imgCollectionBanner, R.id.imgCollectionBanner1, R.id.imgCollectionBanner2)
        // A tile counts as loaded only once its drawable is a decoded bitmap, so placeholder
        // drawables of other types keep the wait going.
        waitUntil { tiles.all { home.findViewById<ImageView>(it).drawable is BitmapDrawable } }
        assertEquals(6, home.findViewById<RecyclerView>(R.id.rvBestSellerFgMain).adapter!!.itemCount)
        // The expected count comes from the stub server, so the check follows whatever data it
        // holds.
        val newArrivals = call("NewArrivale").getJSONArray("ResponseData")
        assertEquals(newArrivals.length(), home.findViewById<RecyclerView>(R.id.rvNewArrivalFgMain).adapter!!.itemCount)

        home.findViewById<View>(R.id.tvBestSellerExploreFgMain).performClick()
        assertEquals("IsFromBestSeller", home.await<ProductListFragment>().requireArguments().getString("IsFrom"))
        // The pop runs asynchronously; await on the next line waits until MainFragment is shown
        // again.
        home.supportFragmentManager.popBackStack()
        row(home.await<MainFragment>().requireView(), R.id.rvNewArrivalFgMain).performClick()
        val args = home.await<ProductDetailFragment>().requireArguments()
        // Row 0 opens the first entry of the server's list, so the list keeps the response order.
        assertEquals(newArrivals.getJSONObject(0).getString("OrderItemUniqueId"), args.getString("OrderItemUniqueId"))
    }

    /**
     * Home must cope with only two home images, and an activity destroyed mid-load must leave no
     * dialog showing.
     */
    @Test
    fun homeShowsFewerThanFourHomeImagesAndMayBeLeftWhileItLoads() {
        // Replaces the shared static image list with two entries instead of the four tiles the
        // home screen has.
        CommonUtilities.arrayHomeImgList = arrayListOf(HomeImageClass(1, 400, 1080, "home-offer.jpg"), HomeImageClass(2, 540, 540, "home-tile-bridal.jpg"))
        // The finally resets the list even when a wait times out, so later tests do not start with
        // the two-entry list.
        try {
            val home = home()
            waitUntil { home.findViewById<ViewPager>(R.id.multiImageViewPagerFgProductDetail).adapter?.count == 2 }
            waitUntil { home.findViewById<ImageView>(R.id.imgOfferFgMain).drawable is BitmapDrawable }
        } finally {
            CommonUtilities.arrayHomeImgList = ArrayList()
        }
        // A second activity goes through its whole lifecycle at once, while its requests are still
        // in flight.
        Robolectric.buildActivity(HomeActivity::class.java).create().start().stop().destroy()
        // Late answers are delivered after destroy, so anything they would show appears before the
        // check.
        settle(1500)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    /**
     * Turning the device while a grid loads must not add the tiles twice.
     */
    @Test
    fun aGridTurnedWhileItLoadsShowsEachTileOnce() {
        val home = home()
        home.findViewById<View>(R.id.tvNewArrivalsActHome).performClick()
        // Puts the grid in the container before the turn, while its load is still pending.
        home.supportFragmentManager.executePendingTransactions()
        // onConfigurationChanged may rebuild the fragments, so two loads can answer into the same
        // list.
        home.turn()
        val tiles = home.shown()!!.requireView().findViewById<RecyclerView>(R.id.rvCatCollectionFgCategoryCollection)
        // Tiles present and no progress dialog showing mark the end of loading.
        waitUntil { (tiles.adapter?.itemCount ?: 0) > 0 && ShadowDialog.getShownDialogs().none { it.isShowing } }
        // Gives a second answer time to arrive and append its tiles.
        settle(500)
        // Same request the new-arrivals grid makes, so the count is what one load would show.
        val groups = call("NewArrivale", JSONObject().put("OrderTypeId", "makeorder")).getJSONArray("ResponseData")
        assertEquals(groups.length(), tiles.adapter!!.itemCount)
    }

    /**
     * A guest is stopped by a login dialog, and the screen stays on MainFragment.
     */
    @Test
    fun aGuestTappingAProductIsAskedToLogIn() {
        // No signIn, so the activity runs with no stored user.
        val home = home()
        row(home.await<MainFragment>().requireView(), R.id.rvBestSellerFgMain).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog is recognised by its login button.
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.btnLogin) != null)
        assertTrue(home.shown() is MainFragment)
    }

    /**
     * Category, collection and new-arrival grids, with or without tabs, open ProductListFragment
     * with their own arguments.
     */
    @Test
    fun gridsAndTheirTabPagesOpenTheProductList() {
        val home = home()
        // tile runs control to open a grid, picks a tab page when tab is given, clicks row tile,
        // and returns the product list's arguments.
        fun tile(control: () -> Unit, tab: String?, tile: Int): Bundle {
            control()
            val grid = home.await<MainCategoryCollectionFragment>()
            if (tab != null) {
                val tabs = grid.requireView().findViewById<TabLayout>(R.id.tabLayoutFgCategoryCollection)
                // The tabs appear only once the grid has loaded, so clicking before that finds no
                // tab.
                waitUntil { tabs.isShown }
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == tab }.view.performClick()
                row(page(grid, tab), R.id.rvCollectionFgCollection, tile).performClick()
            } else {
                row(grid.requireView(), R.id.rvCatCollectionFgCategoryCollection, tile).performClick()
            }
            // Pops only the product list; the next control is an activity view, reachable with the
            // grid still shown.
            return home.await<ProductListFragment>().requireArguments().also { home.supportFragmentManager.popBackStack() }
        }

        // Categories grid, Ready To Ship tab, first tile.
        val readyRings = tile({ home.findViewById<View>(R.id.tvCategoriesActHome).performClick() }, "Ready To Ship", 0)
        // Values are compared in key order: IsFrom, CategoryNo, CategoryName and OrderItemType.
        assertEquals(listOf("IsFromCategory", "1", "Rings", "readytoship"),
            listOf("IsFrom", "CategoryNo", "CategoryName", "OrderItemType").map { readyRings.getString(it) })
        // First collection, Make To Order tab, second tile.
        val bridalEarrings = tile({ row(home.window.decorView, R.id.rvCollectionActHome, 0).performClick() }, "Make To Order", 1)
        assertEquals(listOf("IsFromCollection", "2", "101", "makeorder"),
            listOf("IsFrom", "CollectionNo", "OrderCategoryId", "OrderItemType").map { bridalEarrings.getString(it) })
        // The new-arrivals grid has no tabs, so tile 1 comes from the grid's own list.
        val group = tile({ home.findViewById<View>(R.id.tvNewArrivalsActHome).performClick() }, null, 1)
        assertEquals(listOf("IsFromCategory", "52", "Fresh Designs"), listOf("IsFrom", "CategoryNo", "CategoryName").map { group.getString(it) })
    }

    /**
     * A collection's Ready To Ship page lists only some categories, while Make To Order lists all
     * four.
     */
    @Test
    fun aCollectionsReadyToShipTabListsOnlyItsInStockCategories() {
        val home = home()
        row(home.window.decorView, R.id.rvCollectionActHome, 0).performClick()
        val grid = home.await<MainCategoryCollectionFragment>()
        // shownTexts skips hidden and blank views, so the equality also rules out other visible
        // labels.
        waitUntil { shownTexts(page(grid, "Ready To Ship")) == listOf("Rings", "Earrings") }
        assertEquals(listOf("Rings", "Earrings", "Pendants", "Bangles"), shownTexts(page(grid, "Make To Order")))
    }

    /**
     * A search opens the matching products, stores the text in the history, and a history entry
     * repeats the search.
     */
    @Test
    fun searchKeepsTheTextAndOpensTheMatchingProducts() {
        val home = home()
        home.findViewById<View>(R.id.tvSearchActHome).performClick()
        val search = home.await<SearchFragment>().requireView().findViewById<EditText>(R.id.edtSearchTextFgSearch)
        search.setText("Kada")
        // Fires the editor action as the keyboard's search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("Kada", home.await<ProductListFragment>().requireArguments().getString("SearchText"))
        waitUntil { home.texts().containsAll(listOf("JW-BG-4001", "JW-BG-4003")) }
        // Any other JW- code would be a product that does not match.
        assertTrue(home.texts().none { it.startsWith("JW-") && !it.startsWith("JW-BG-400") })
        // The history lives as a string set under HistoryArray in the default preferences.
        assertEquals(setOf("Kada"), Shop.pref.getStringSet("HistoryArray", null))

        // Back to SearchFragment, whose history list now has the entry.
        home.supportFragmentManager.popBackStack()
        val entry = row(home.await<SearchFragment>().requireView(), R.id.rvCategoryFgSearch)
        assertEquals("Kada", text(entry, R.id.txtCategoryNameClSearch))
        entry.findViewById<View>(R.id.txtCategoryNameClSearch).performClick()
        // Both arguments are read from the same fragment that await returned.
        assertEquals("Search", home.await<ProductListFragment>().requireArguments().getString("IsFrom"))
        assertEquals("Kada", home.shown()!!.requireArguments().getString("SearchText"))
    }

    /**
     * Searching with no text leaves the search screen up.
     */
    @Test
    fun anEmptySearchOpensNothing() {
        val home = home()
        home.findViewById<View>(R.id.tvSearchActHome).performClick()
        home.await<SearchFragment>().requireView().findViewById<EditText>(R.id.edtSearchTextFgSearch)
            .onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Gives any transaction time to run before the check.
        settle(300)
        assertTrue(home.shown() is SearchFragment)
    }

    /**
     * Each notification type opens its own screen with its own arguments.
     */
    @Test
    fun notificationsOpenWhatTheirTypeSays() {
        val home = home()
        home.findViewById<View>(R.id.tvNotificationActHome).performClick()
        // Each pair maps a title to the class name, IsFrom and first id argument expected.
        val expected = listOf(
            "New arrivals" to "ProductListFragment IsFromNewArrival",
            "Shop by category" to "MainCategoryCollectionFragment IsFromCategory",
            "Earrings for every day" to "ProductListFragment CapIsFromCategorySingle 2",
            "Bridal Bliss" to "ProductListFragment IsFromCollection 101",
            "Back in stock" to "ProductListFragment Search RG-1001")
        // The row is looked up again each pass, under whichever NotificationFragment is shown
        // after the pop.
        for ((i, pair) in expected.withIndex()) {
            val note = row(home.await<NotificationFragment>().requireView(), R.id.rvNotificationFgNotification, i)
            assertEquals(pair.first, text(note, R.id.txtNotificationNameClNotification))
            (if (i == 0) note.findViewById(R.id.txtNotificationNameClNotification) else note).performClick()
            waitUntil { home.shown() !is NotificationFragment }
            val args = home.shown()!!.requireArguments()
            // A missing argument is dropped, so "Shop by category" yields only its class name and
            // IsFrom; "Earrings for every day" adds CategoryNo 2.
            val target = listOf(args.getString("IsFrom"), args.getString("CategoryNo") ?: args.getString("CollectionNo")
                ?: args.getString("SearchText")).filterNotNull().joinToString(" ")
            assertEquals(pair.second, home.shown()!!.javaClass.simpleName + " " + target)
            home.supportFragmentManager.popBackStack()
        }
    }

    /**
     * Quantity edits in the cart reach the server and totals, and a removal updates both counts.
     */
    @Test
    fun theCartChangesQuantitiesRemovesItemsAndTheCountFollows() {
        signIn(newUser())
        // Seeded on the server before the activity is built, so its first count already says two.
        putInCart("OI1001")
        putInCart("OI2002")
        val home = home()
        waitUntil { text(home.window.decorView, R.id.tvCartActHome) == "Cart 2" }
        home.findViewById<View>(R.id.tvCartActHome).performClick()
        val cart = home.await<CartFragment>().requireView()
        // Reads row 0 each time, because the rows are rebound after each change.
        val qty = { text(row(cart, R.id.rvCartListFgCartList), R.id.edtQtyClCartList) }
        assertEquals("1", qty())
        assertTrue(cart.findViewById<View>(R.id.llRemarkFgCartList).isShown)

        // Plus takes the quantity from 1 to 2.
        row(cart, R.id.rvCartListFgCartList).findViewById<View>(R.id.imgQtyPlusFgAddCart).performClick()
        waitUntil { qty() == "2" }
        // A typed quantity is taken on the Done action, not on each keystroke.
        row(cart, R.id.rvCartListFgCartList).findViewById<EditText>(R.id.edtQtyClCartList).apply { setText("7") }
            .onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitUntil { qty() == "7" }
        row(cart, R.id.rvCartListFgCartList).findViewById<View>(R.id.imgQtyMinusFgAddCart).performClick()
        waitUntil { qty() == "6" }
        // The totals are compared with the server's own summary row, formatted as the app formats
        // currency.
        val summary = call("App_CartSummary").getJSONObject("ResponseData").getJSONArray("dtnew").getJSONObject(0)
        assertEquals(CommonUtilities.formattedCurrency(home, summary.getDouble("SummaryGrandAmt")), text(cart, R.id.tvGrandTotalFgCart))
        assertEquals(CommonUtilities.formattedCurrency(home, summary.getDouble("SummaryTotal")), text(cart, R.id.tvTotalPriceFgCart))

        // Removes row 1, so only the first item remains.
        row(cart, R.id.rvCartListFgCartList, 1).findViewById<View>(R.id.llRemoveClCartList).performClick()
        waitUntil { text(home.window.decorView, R.id.tvCartActHome) == "Cart 1" }
        assertEquals("Product removed successfully.", ShadowToast.getTextOfLatestToast())
        waitUntil { text(cart, R.id.tvCartCountFgCartList) == "1" }
        assertEquals("RG-1001", text(row(cart, R.id.rvCartListFgCartList), R.id.tvProductNameClCartList))
    }

    /**
     * Plus stops at a quantity of 50 without a toast, typed quantities reach the server, and
     * removing the last item closes the cart.
     */
    @Test
    fun theCartKeepsItsQuantityLimitAndClosesWhenEmptied() {
        signIn(newUser())
        // Starts at 50, so plus is tried at the top of the range.
        putInCart("OI3001", 50)
        val home = home()
        home.findViewById<View>(R.id.tvCartActHome).performClick()
        val cart = home.await<CartFragment>().requireView()
        row(cart, R.id.rvCartListFgCartList).findViewById<View>(R.id.imgQtyPlusFgAddCart).performClick()
        settle(500)
        // No toast at all: the refusal is silent.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        assertEquals("50", text(row(cart, R.id.rvCartListFgCartList), R.id.edtQtyClCartList))
        val type = { q: String -> row(cart, R.id.rvCartListFgCartList).findViewById<EditText>(R.id.edtQtyClCartList).apply { setText(q) }
            .onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // Reads the quantity the server stored, not the one shown.
        val stored = { call("App_CartSummary").getJSONObject("ResponseData").getJSONArray("dtnew").getJSONObject(0).getString("Qty") }
        // An empty entry comes first; the later "1" must still be stored.
        type("")
        type("1")
        waitUntil { stored() == "1" }
        // 50 itself is accepted.
        type("50")
        waitUntil { stored() == "50" }

        row(cart, R.id.rvCartListFgCartList).findViewById<View>(R.id.llRemoveClCartList).performClick()
        // Emptying the cart replaces it with MainFragment.
        home.await<MainFragment>()
        assertEquals("There are no data in cart.", ShadowToast.getTextOfLatestToast())
        waitUntil { text(home.window.decorView, R.id.tvCartActHome) == "Cart 0" }
    }

    /**
     * Moving a wishlist item to the cart and deleting one update both header counts and the list.
     */
    @Test
    fun theWishlistRemovesAndMovesItemsAndTheCountsFollow() {
        signIn(newUser())
        Shop.putInWishlist("OI3001")
        Shop.putInWishlist("OI4002")
        val home = home()
        waitUntil { text(home.window.decorView, R.id.tvWishListActHome) == "Wishlist 2" }
        home.findViewById<View>(R.id.tvWishListActHome).performClick()
        val wishlist = home.await<WishListFragment>().requireView()
        // Row 0 is the item put in first.
        assertEquals("PD-3001", text(row(wishlist, R.id.rvWishListFgWishList), R.id.tvStyleCodeClWishList))

        row(wishlist, R.id.rvWishListFgWishList).findViewById<View>(R.id.llAddToCartClWishList).performClick()
        waitUntil { text(home.window.decorView, R.id.tvCartActHome) == "Cart 1" }
        assertEquals("Product added to Cart..", ShadowToast.getTextOfLatestToast())

        // Deletes the second item, leaving the one that was moved.
        row(wishlist, R.id.rvWishListFgWishList, 1).findViewById<View>(R.id.llRemoveClWishList).performClick()
        waitUntil { text(home.window.decorView, R.id.tvWishListActHome) == "Wishlist 1" }
        assertEquals("Product deleted successfully.", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(wishlist, R.id.tvWishlistCountFgWishList))
        assertEquals(1, wishlist.findViewById<RecyclerView>(R.id.rvWishListFgWishList).adapter!!.itemCount)
    }

    /**
     * An item already in the cart is not moved twice, and an emptied wishlist says so on
     * reopening.
     */
    @Test
    fun theWishlistRefusesADoubleMoveAndReportsWhenEmpty() {
        signIn(newUser())
        Shop.putInWishlist("OI3001")
        // The same item goes into both lists, so the move on the wishlist must be refused.
        putInCart("OI3001")
        val home = home()
        home.findViewById<View>(R.id.tvWishListActHome).performClick()
        val wishlist = home.await<WishListFragment>().requireView()
        row(wishlist, R.id.rvWishListFgWishList).findViewById<View>(R.id.llAddToCartClWishList).performClick()
        // The toast comes after the server answer, so it is waited for instead of read at once.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product is already in cart." }

        row(wishlist, R.id.rvWishListFgWishList).findViewById<View>(R.id.llRemoveClWishList).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product deleted successfully." }
        // Leaves and reopens the wishlist, so the empty message comes from a fresh load.
        home.supportFragmentManager.popBackStack()
        home.await<MainFragment>()
        home.findViewById<View>(R.id.tvWishListActHome).performClick()
        home.await<WishListFragment>()
        waitUntil { ShadowToast.getTextOfLatestToast() == "WishList is empty!" }
    }
}

/** Steps the shopping and order tests share. */
internal object Shop {
    /**
     * A getter, so it reads the same default preferences that signIn writes, each time it is used.
     */
    val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Reified T makes the is-check possible; it waits until the container shows a T, then casts.
     */
    inline fun <reified T : Fragment> HomeActivity.await(): T {
        waitUntil { shown() is T }
        return shown() as T
    }

    /** Row [i] of the list [id] under [root], once it is laid out. */
    fun row(root: View, id: Int, i: Int = 0): View {
        // waitUntil throws "timed out" when the list never reaches i + 1 items or row i never
        // binds.
        val list = root.findViewById<RecyclerView>(id)
        waitUntil { (list.adapter?.itemCount ?: 0) > i }
        // Scrolls first, since a RecyclerView binds a holder only for rows in view.
        list.scrollToPosition(i)
        waitUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The view of the tab page [tab] that [host] shows. */
    fun page(host: Fragment, tab: String): View {
        // A tab's page is recognised by the TabName argument of a child fragment; the first match
        // is used.
        waitUntil { host.childFragmentManager.fragments.any { it.arguments?.getString("TabName") == tab } }
        return host.childFragmentManager.fragments.first { it.arguments?.getString("TabName") == tab }.requireView()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** A server call for the stored user, as the app makes it (UniqueAppKey, UserId, WithOutLoginGuid). */
    fun call(path: String, json: JSONObject = JSONObject()): JSONObject = ApiServer.call(path,
        json.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("UserId", pref.getInt("UserId", 0)).put("WithOutLoginGuid", ""))

    fun putInCart(orderItemUniqueId: String, qty: Int = 1) {
        // Any code other than "111" fails the check, so the test stops at setup instead of at a
        // later, unclear assertion.
        check(call("App_AddToCart", JSONObject().put("OrderItemUniqueId", orderItemUniqueId).put("Qty", qty))
            .getString("ResponseCode") == "111")
    }

    /**
     * Same as putInCart: the setup must succeed.
     */
    fun putInWishlist(orderItemUniqueId: String) {
        check(call("App_AddToWishlist", JSONObject().put("OrderItemUniqueId", orderItemUniqueId)).getString("ResponseCode") == "111")
    }
}
