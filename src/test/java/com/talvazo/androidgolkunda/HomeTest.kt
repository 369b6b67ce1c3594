/*
 * Robolectric tests of HomeActivity as the hub: the cart and wishlist counts after a start from
 * the splash screen, the currency choice stored in default shared preferences, and the drawer
 * lists and expandable special offers opening fragments with the right arguments. They also cover
 * the guest and signed-in headers and the screen each control opens, including the
 * assign-catalogue entry a salesman gets. Unlike the other test classes, tap here idles the main
 * looper after the click, so fragment transactions have run before shown() is read. tapRow and
 * tapOffer also wait for their row to exist before clicking it.
 */
package com.talvazo.androidgolkunda

import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.MainActivity
import com.talvazo.androidgolkunda.fragment.AssignCatalogFragment
import com.talvazo.androidgolkunda.fragment.CartFragment
import com.talvazo.androidgolkunda.fragment.CatalogFragment
import com.talvazo.androidgolkunda.fragment.CustomizeJewelleryFragment
import com.talvazo.androidgolkunda.fragment.MainCategoryCollectionFragment
import com.talvazo.androidgolkunda.fragment.MainEventFragment
import com.talvazo.androidgolkunda.fragment.MainFragment
import com.talvazo.androidgolkunda.fragment.NotificationFragment
import com.talvazo.androidgolkunda.fragment.ProductListFragment
import com.talvazo.androidgolkunda.fragment.SearchFragment
import com.talvazo.androidgolkunda.fragment.UserProfileFragment
import com.talvazo.androidgolkunda.fragment.WishListFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hub: its start with the counts, the currency choice, the drawer menus, the user entry and the screens its controls open. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, so each read goes to the default preferences of the running application, which the
     * app and the sign-in helpers also write.
     */
    private val pref get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun HomeActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Idling the main looper runs the click's posted work and fragment transactions before the
        // caller checks the shown screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps row [pos] of the drawer list [id] once it is shown and returns the screen it opens. */
    private fun HomeActivity.tapRow(id: Int, pos: Int): Fragment {
        val list = findViewById<RecyclerView>(id)
        // Drawer lists fill from the server, so the row may not be bound yet; the wait lasts until
        // a view holder exists for pos.
        waitUntil { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Fails through !! if the click left no screen shown.
        return shown()!!
    }

    /** Taps the shown row [pos] of the special offers (a group title or an offer) and returns the screen shown then. */
    private fun HomeActivity.tapOffer(offers: ExpandableListView, pos: Int): Fragment? {
        // Waits until enough rows are laid out for the view at visible position pos to exist.
        waitUntil { offers.childCount > pos }
        // pos counts visible rows, group titles and offers alike, so expanding a group moves every
        // later title down. For example, once the third title at 2 is expanded, its first offer is
        // at 3.
        offers.performItemClick(offers.getChildAt(pos), pos, offers.getItemIdAtPosition(pos))
        shadowOf(Looper.getMainLooper()).idle()
        return shown()
    }

    /**
     * requireArguments throws if the fragment was opened without arguments, which also fails the
     * test.
     */
    private fun Fragment.arg(key: String) = requireArguments().getString(key)

    @Test
    fun storedUserStartsOnHomeWithTheServersCounts() {
        signIn(newUser())
        // The same JSON object is reused. The loop overwrites the order ids on each call, so the
        // cart gets two distinct rows, and the wishlist call then carries the last ids, OU2002 and
        // OI2002.
        val row = JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("UserId", pref.getInt("UserId", 0))
            .put("WithOutLoginGuid", "").put("Qty", 1)
        for (n in listOf("1001", "2002")) ApiServer.call("App_AddToCart", row.put("OrderUniqueId", "OU$n").put("OrderItemUniqueId", "OI$n"))
        ApiServer.call("App_AddToWishlist", row)
        val home = startFromSplash() as HomeActivity
        assertTrue(home.shown() is MainFragment)
        // Two cart rows and one wishlist row give "Cart 2" and "Wishlist 1", which the header
        // shows once the counts arrive from the server.
        waitUntil { home.texts().containsAll(listOf("Cart 2", "Wishlist 1")) }
    }

    @Test
    fun choosingACurrencyStoresIt() {
        val home = home()
        home.tap(R.id.tvMenuActHome)
        home.tap(R.id.tvCurrencyActHome)
        val currency = home.findViewById<TextView>(R.id.tvCurrencyActHome)
        // The header starts on INR, and the wait also lets the currency list load before row 1 is
        // tapped.
        waitUntil { currency.text == "Currency : INR" }
        home.tapRow(R.id.rvCurrencyActHome, 1)
        // Row 1 is stored as CurrencyNo 2 with code USD, the header text changes to match, and the
        // list closes.
        assertEquals(2, pref.getInt("CurrencyNo", 0))
        assertEquals("USD", pref.getString("CurrencyCode", ""))
        assertEquals("Currency : USD", currency.text)
        assertFalse(home.findViewById<View>(R.id.rvCurrencyActHome).isShown)
    }

    @Test
    fun drawerEntriesOpenTheirProductListOrCategoryGrid() {
        val home = home()
        home.tap(R.id.tvMenuActHome)
        val category = home.tapRow(R.id.rvJewelleryActHome, 0)
        assertTrue(category is ProductListFragment)
        // Row 0 of each drawer list opens its screen with an IsFrom argument naming where it came
        // from and the number of the entry.
        assertEquals(listOf("IsFromCategory", "1"), listOf(category.arg("IsFrom"), category.arg("CategoryNo")))
        val collection = home.tapRow(R.id.rvCollectionActHome, 0)
        assertTrue(collection is MainCategoryCollectionFragment)
        assertEquals(listOf("IsFromCollection", "101"), listOf(collection.arg("IsFrom"), collection.arg("CollectionNo")))

        val offers = home.findViewById<ExpandableListView>(R.id.elvSpecialOffersActHome)
        home.tapOffer(offers, 2) // the third title, "Special Offers", shows its offers below it
        // The expanded "Special Offers" group puts its first offer at visible position 3, and that
        // offer opens a product list.
        val offer = home.tapOffer(offers, 3)!!
        assertTrue(offer is ProductListFragment)
        assertEquals(listOf("IsFromSpecialOffer", "103"), listOf(offer.arg("IsFrom"), offer.arg("CollectionNo")))
        home.tapOffer(offers, 0) // the first title, "Collection", shows its collections below it
        // The groups below stay expanded, but they do not shift positions 0 and 1, so the first
        // collection offer is at 1.
        val offered = home.tapOffer(offers, 1)!!
        assertTrue(offered is MainCategoryCollectionFragment)
        assertEquals(listOf("IsFromCollection", "101"), listOf(offered.arg("IsFrom"), offered.arg("CollectionNo")))
    }

    @Test
    fun guestSeesTheLoginEntryAndAUserTheWelcome() {
        // UserId 0 marks a guest, and it is stored before home() creates the activity that reads
        // it.
        pref.edit().putInt("UserId", 0).apply()
        val guest = home()
        assertEquals(View.VISIBLE, guest.findViewById<View>(R.id.llLoginRegisterActHome).visibility)
        assertEquals(View.GONE, guest.findViewById<View>(R.id.tvWelcomeActHome).visibility)
        guest.tap(R.id.tvLoginActHome)
        // The login entry starts MainActivity with type "SIGN IN" rather than opening a fragment.
        val login = guest.nextStarted()!!
        assertEquals(MainActivity::class.java.name, login.component!!.className)
        assertEquals("SIGN IN", login.getStringExtra("type"))

        signIn("user@example.com", "user123")
        // A fresh activity is needed after signIn, so the header is built again from the stored
        // user.
        val user = home()
        assertEquals(View.GONE, user.findViewById<View>(R.id.llLoginRegisterActHome).visibility)
        assertEquals("Welcome, Asha", user.findViewById<TextView>(R.id.tvWelcomeActHome).text.toString())
        user.tap(R.id.tvWelcomeActHome)
        assertTrue(user.shown() is UserProfileFragment)
    }

    @Test
    fun controlsOpenTheirScreensAndForASalesmanAlsoAssignCatalogue() {
        signIn(newUser()) // with a cart row: an empty cart leaves its screen again
        ApiServer.call("App_AddToCart", JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("UserId", pref.getInt("UserId", 0))
            .put("WithOutLoginGuid", "").put("Qty", 1).put("OrderUniqueId", "OU1001").put("OrderItemUniqueId", "OI1001"))
        val home = home()
        // A plain user does not get the assign-catalogue control.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvAssignCatalogActHome).visibility)
        // All taps go to the same activity, and each one replaces the shown screen with the class
        // paired to its control.
        for ((id, screen) in listOf(
            R.id.tvCartActHome to CartFragment::class.java, R.id.tvWishListActHome to WishListFragment::class.java,
            R.id.tvSearchActHome to SearchFragment::class.java, R.id.tvNotificationActHome to NotificationFragment::class.java,
            R.id.tvCatalogActHome to CatalogFragment::class.java, R.id.tvEventsActHome to MainEventFragment::class.java,
            R.id.tvCustomiseActHome to CustomizeJewelleryFragment::class.java
        )) {
            home.tap(id)
            assertEquals(screen, home.shown()!!.javaClass)
        }
        // Categories and New Arrivals open the same fragment class, and only the IsFrom argument
        // tells them apart.
        for ((id, isFrom) in listOf(R.id.tvCategoriesActHome to "IsFromCategory", R.id.tvNewArrivalsActHome to "IsFromNewArrival")) {
            home.tap(id)
            assertEquals(MainCategoryCollectionFragment::class.java, home.shown()!!.javaClass)
            assertEquals(isFrom, home.shown()!!.arg("IsFrom"))
        }

        signIn("sales@example.com", "sales123")
        val salesman = home()
        // Signed in as a salesman, the assign-catalogue control is visible and opens its own
        // screen.
        assertEquals(View.VISIBLE, salesman.findViewById<View>(R.id.tvAssignCatalogActHome).visibility)
        salesman.tap(R.id.tvAssignCatalogActHome)
        assertTrue(salesman.shown() is AssignCatalogFragment)
    }
}
