/*
 * Robolectric tests that drive HomeActivity through the customer and salesman catalogue screens,
 * and call the server API directly to set up and check state. Each test first builds data through
 * api. It empties the salesman's basket, adds products by OrderItemUniqueId and generates a
 * catalogue, whose CatalogNo is then found by title. The test then signs in, taps views and waits
 * for each fragment's list to fill before reading its rows. The server keeps basket and catalogues
 * between tests, so titles get a time-based suffix and baskets are emptied before they are filled.
 */
package com.talvazo.androidgolkunda

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.fragment.AssignCatalogFragment
import com.talvazo.androidgolkunda.fragment.AssignUserFragment
import com.talvazo.androidgolkunda.fragment.CartFragment
import com.talvazo.androidgolkunda.fragment.CatalogFragment
import com.talvazo.androidgolkunda.fragment.ProductDetailFragment
import com.talvazo.androidgolkunda.fragment.ProductListFragment
import com.talvazo.androidgolkunda.fragment.ViewCatalogFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Customer catalogues and the salesman's basket, catalogues, assigning and removing. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * The UserId for direct basket and catalogue calls. Tests that sign in as the salesman expect
     * to find catalogues made under this id, so both must be the same account.
     */
    private val salesId = 2

    /**
     * Every body starts with UniqueAppKey, then each pair in order; JSONObject.put overwrites a
     * key given twice, so the last value wins.
     */
    private fun api(path: String, vararg pairs: Pair<String, Any>): JSONObject =
        ApiServer.call(path, JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").apply { pairs.forEach { put(it.first, it.second) } })

    /**
     * Appends the last six digits of System.nanoTime, e.g. "Bridal 482913", so titles from
     * separate runs are unlikely to clash on the shared server.
     */
    private fun unique(name: String) = name + " " + System.nanoTime().toString().takeLast(6)

    /** Empties the salesman's basket, fills it with [products] (OrderItemUniqueIds) and makes catalogue [title]; returns its CatalogNo. */
    private fun catalogue(title: String, vararg products: String): String {
        // Generation takes whatever is in the basket, as the basket test shows, so clearing it
        // first makes the catalogue hold exactly [products].
        emptyBasket()
        products.forEach { addToBasket(it) }
        // Any ResponseCode other than "111" fails the calling test here, before the lookup.
        assertEquals("111", api("App_GenerateCatalog", "CatalogTitle" to title, "UserId" to salesId).getString("ResponseCode"))
        // getValue throws if the new title is not listed; if two catalogues share a title, the
        // lookup yields the later row's number.
        return myCatalogues().getValue(title)
    }

    /**
     * Adds one unit with tone, metal quality, diamond quality and size all 0 and the id fields
     * empty; callers ignore the response.
     */
    private fun addToBasket(product: String) = api("App_AddToCart", "UserId" to salesId, "WithOutLoginGuid" to "", "OrderUniqueId" to "",
        "OrderItemUniqueId" to product, "Qty" to 1, "ToneNo" to 0, "MetalQlyNo" to 0, "DiamondQlyNo" to 0, "ItemSizeId" to 0, "OrderWishlistId" to "")

    private fun emptyBasket() {
        // With no ResponseData object there is nothing to remove, so no calls are made.
        val basket = api("App_CartSummary", "UserId" to salesId).optJSONObject("ResponseData") ?: return
        val rows = basket.getJSONArray("Style")
        // Removes rows one by one by their OrderWishlistId with Type 0; the responses are not
        // checked.
        for (i in 0 until rows.length()) api("App_RemoveFromCart", "Type" to 0, "UserId" to salesId, "OrderWishlistId" to rows.getJSONObject(i).getString("OrderWishlistId"))
    }

    /** The salesman's catalogues on the server: title to CatalogNo. */
    private fun myCatalogues(): Map<String, String> {
        val rows = api("App_CatalogDataForCatalogAssign", "UserId" to salesId).getJSONArray("ResponseData")
        // associate keeps the last row for a repeated title.
        return (0 until rows.length()).associate { rows.getJSONObject(it).getString("CatalogTitle") to rows.getJSONObject(it).getString("CatalogNo") }
    }

    /**
     * Gives 0 when no UserId is stored, so tests read it right after signIn.
     */
    private fun userId() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("UserId", 0)

    private fun HomeActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Waits for [T] in the container with a filled list [rvId]; returns the list. */
    private inline fun <reified T : Fragment> HomeActivity.listOf(rvId: Int, count: Int = 1): RecyclerView {
        // A missing view, list or adapter counts as 0 items, so the wait continues until the
        // fragment is T and the list has at least count rows.
        waitUntil { shown() is T && (shown()!!.view?.findViewById<RecyclerView>(rvId)?.adapter?.itemCount ?: 0) >= count }
        settle(200)
        return shown()!!.requireView().findViewById(rvId)
    }

    /**
     * Scrolling first lets the holder for position i be bound; !! fails the test if the row is
     * still not laid out.
     */
    private fun RecyclerView.row(i: Int): View { scrollToPosition(i); settle(50); return findViewHolderForAdapterPosition(i)!!.itemView }

    /**
     * Reads view id from every row in adapter order, scrolling to each in turn.
     */
    private fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun customerOpensAnAssignedCatalogueAsAProductList() {
        val title = unique("Bridal")
        val no = catalogue(title, "OI1001", "OI2001")
        // A second catalogue that is never assigned, so the customer must see only [title].
        catalogue(unique("Not assigned"), "OI1002")
        signIn(newUser())
        api("App_AssignCatalogForUser", "CatalogNo" to no, "CatalogName" to title, "UserIds" to userId().toString())
        val home = home()
        home.tap(R.id.tvCatalogActHome)
        val tiles = home.listOf<CatalogFragment>(R.id.rvCatalogFgCatalog)
        assertEquals("Catalogue", home.findViewById<TextView>(R.id.txtCatalogTitleFgCatalog).text.toString())
        // A customer's screen is titled "Catalogue"; the salesman's test below expects "My
        // Catalogue".
        assertEquals(listOf(title), tiles.texts(R.id.txtCategoryNameClCategoryName))
        tiles.row(0).performClick()
        val products = home.listOf<ProductListFragment>(R.id.rvProductListFgProductList, 2)
        // Sorted because the list order is not relied on; OI1001 and OI2001 show as JW-RG-1001 and
        // JW-ER-2001.
        assertEquals(listOf("JW-ER-2001", "JW-RG-1001"), products.texts(R.id.txtSKUClProductList).sorted())
        // The opened catalogue is labelled with its item count, e.g. "Bridal 482913 (2)".
        assertTrue(home.texts().contains("$title (2)"))
    }

    @Test
    fun salesmanOpensHisCatalogueAndAnItemDetail() {
        val title = unique("Mine")
        catalogue(title, "OI2002", "OI1003")
        signIn("sales@example.com", "sales123")
        val home = home()
        home.tap(R.id.tvCatalogActHome)
        val tiles = home.listOf<CatalogFragment>(R.id.rvCatalogFgCatalog)
        assertEquals("My Catalogue", home.findViewById<TextView>(R.id.txtCatalogTitleFgCatalog).text.toString())
        // Other catalogues of the salesman are listed too, so the row is found by title.
        tiles.row(tiles.texts(R.id.txtCategoryNameClCategoryName).indexOf(title)).performClick()
        val items = home.listOf<ViewCatalogFragment>(R.id.rvCatalogFgViewCatalog, 2)
        // Catalogue rows show style codes, which are the SKUs without "JW-".
        assertEquals(listOf("ER-2002", "RG-1003"), items.texts(R.id.txtCategoryNameClCategoryName))
        items.row(1).performClick()
        waitUntil { home.shown() is ProductDetailFragment && home.findViewById<TextView>(R.id.tvStyleCodeFgProductDetail).text.isNotEmpty() }
        // The detail shows the style code, then the SKU.
        assertEquals("RG-1003 / JW-RG-1003", home.findViewById<TextView>(R.id.tvStyleCodeFgProductDetail).text.toString())
    }

    @Test
    fun salesmanFillsTheBasketFromListAndDetailAndGeneratesACatalogue() {
        emptyBasket()
        signIn("sales@example.com", "sales123")
        val home = home()
        val menu = home.findViewById<RecyclerView>(R.id.rvJewelleryActHome)
        waitUntil { (menu.adapter?.itemCount ?: 0) > 0 }
        // The first menu entry opens a product list with at least two products.
        menu.row(0).performClick()
        val products = home.listOf<ProductListFragment>(R.id.rvProductListFgProductList, 2)
        val skus = products.texts(R.id.txtSKUClProductList)
        // The first product is added from its list row and the second from its detail screen, so
        // both paths are covered.
        products.row(0).findViewById<View>(R.id.txtAddCartClProductList).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Product added to Cart.." }
        products.row(1).findViewById<View>(R.id.llMainClProductList).performClick()
        waitUntil { home.shown() is ProductDetailFragment && home.findViewById<TextView>(R.id.tvStyleCodeFgProductDetail).text.isNotEmpty() }
        // Clearing the toast lets the next wait see only the detail screen's own toast.
        ShadowToast.reset()
        home.tap(R.id.btnAddToCartFgProductDetail)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        home.tap(R.id.tvCartActHome)
        val basket = home.listOf<CartFragment>(R.id.rvCatalogListFgCartList, 2)
        // In a salesman's session the cart acts as a catalogue builder: title "Catalog", count "2"
        // and action "Generate Catalog".
        assertEquals(listOf("Catalog", "2", "Generate Catalog"), listOf(R.id.tvTitleFgCart, R.id.tvCartCountFgCartList, R.id.tvPlaceOrderFgCart)
            .map { home.findViewById<TextView>(it).text.toString() })
        // E.g. SKUs JW-ER-2001 and JW-RG-1001 show as ER-2001 and RG-1001, in list order.
        assertEquals(skus.take(2).map { it.removePrefix("JW-") }, basket.texts(R.id.tvProductNameClCartList))
        val title = unique("Festive")
        home.findViewById<EditText>(R.id.edtCatalogNameFgCart).setText(title)
        home.tap(R.id.tvPlaceOrderFgCart)
        val managed = home.listOf<AssignCatalogFragment>(R.id.rvCatalogFgAssignCatalog)
        assertEquals("Catalogue generated successfully.", ShadowToast.getTextOfLatestToast())
        assertTrue(managed.texts(R.id.tvCatalogNameClAssignCatalog).contains(title))
        // After generation one back-stack entry remains.
        assertEquals(1, home.supportFragmentManager.backStackEntryCount)
        // The cart label drops to "Cart 0" once generation has emptied the basket.
        waitUntil { home.findViewById<TextView>(R.id.tvCartActHome).text == "Cart 0" }
        val items = api("App_CatalogDetail", "CatalogNo" to myCatalogues().getValue(title)).getJSONArray("ResponseData")
        // The server's copy keeps the same items in the same order.
        assertEquals(skus.take(2).map { it.removePrefix("JW-") }, (0 until items.length()).map { items.getJSONObject(it).getString("StyleCode") })
    }

    @Test
    fun aCatalogueNeedsAName() {
        emptyBasket()
        addToBasket("OI2001")
        signIn("sales@example.com", "sales123")
        val home = home()
        home.tap(R.id.tvCartActHome)
        home.listOf<CartFragment>(R.id.rvCatalogListFgCartList)
        val before = myCatalogues()
        // Tapped with the name field empty.
        home.tap(R.id.tvPlaceOrderFgCart)
        settle()
        assertEquals("You have to give Catalogue Name!", ShadowToast.getTextOfLatestToast())
        assertTrue(home.shown() is CartFragment)
        // No catalogue was created on the server.
        assertEquals(before, myCatalogues())
        // Clears the leftover item so it does not end up in another test's catalogue.
        emptyBasket()
    }

    /** A fresh USER named [name]; returns its User_Id. */
    private fun customer(name: String): Int {
        signIn(newUser(name))
        return userId()
    }

    /** As the salesman, opens the catalogues to manage and returns their list and the row of [title]. */
    private fun manage(home: HomeActivity, title: String): Pair<RecyclerView, Int> {
        home.tap(R.id.tvAssignCatalogActHome)
        val rows = home.listOf<AssignCatalogFragment>(R.id.rvCatalogFgAssignCatalog)
        // indexOf gives -1 when [title] is not in the list.
        return rows to rows.texts(R.id.tvCatalogNameClAssignCatalog).indexOf(title)
    }

    @Test
    fun salesmanAssignsACatalogueToACustomer() {
        val title = unique("Gift")
        catalogue(title, "OI1002")
        val name = unique("Meera")
        val customer = customer(name)
        signIn("sales@example.com", "sales123")
        val home = home()
        // The manage entry is shown to the salesman.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvAssignCatalogActHome).visibility)
        val (catalogues, row) = manage(home, title)
        catalogues.row(row).findViewById<View>(R.id.llAssignClAssignCatalog).performClick()
        home.listOf<AssignUserFragment>(R.id.rvCatalogFgUserAssignCatalog)
        // The name carries a unique suffix, so the search should leave exactly one user.
        home.findViewById<EditText>(R.id.edtSearchFgAssignUser).setText(name)
        val users = home.listOf<AssignUserFragment>(R.id.rvCatalogFgUserAssignCatalog)
        waitUntil { users.adapter!!.itemCount == 1 }
        users.row(0).performClick()
        // Turning the device refetches the users; the one chosen stays chosen.
        home.turn()
        home.listOf<AssignUserFragment>(R.id.rvCatalogFgUserAssignCatalog)
        home.findViewById<EditText>(R.id.edtSearchFgAssignUser).setText(name)
        val turned = home.listOf<AssignUserFragment>(R.id.rvCatalogFgUserAssignCatalog)
        waitUntil { turned.adapter!!.itemCount == 1 }
        // Drawable instances differ after the turn, so the checked icon is compared by
        // constantState.
        assertEquals(ContextCompat.getDrawable(home, R.drawable.checkbox_select_icon_square)!!.constantState,
            turned.row(0).findViewById<ImageView>(R.id.imgCheckClAssignUser).drawable.constantState)
        home.tap(R.id.tvAssignCatalogFgAssignUser)
        home.listOf<AssignCatalogFragment>(R.id.rvCatalogFgAssignCatalog)
        assertEquals("Catalogue assigned to 1 user(s).", ShadowToast.getTextOfLatestToast())
        // The customer is new, so the server's list for them must hold only this catalogue.
        val theirs = api("App_CatalogList", "UserId" to customer, "User_Type" to "User").getJSONArray("ResponseData")
        assertEquals(listOf(title), (0 until theirs.length()).map { theirs.getJSONObject(it).getString("CatalogTitle") })
    }

    @Test
    fun salesmanViewsAndRemovesACatalogue() {
        val title = unique("Old")
        catalogue(title, "OI1002")
        signIn("sales@example.com", "sales123")
        val home = home()
        val (catalogues, row) = manage(home, title)
        catalogues.row(row).findViewById<View>(R.id.llViewClAssignCatalog).performClick()
        assertEquals(listOf("RG-1002"), home.listOf<ViewCatalogFragment>(R.id.rvCatalogFgViewCatalog).texts(R.id.txtCategoryNameClCategoryName))
        // Back from the viewer returns to the manage list, which is loaded again.
        home.onBackPressed()
        val again = home.listOf<AssignCatalogFragment>(R.id.rvCatalogFgAssignCatalog)
        // Count before removal, so the wait below can tell when the row is gone.
        val count = again.adapter!!.itemCount
        again.row(again.texts(R.id.tvCatalogNameClAssignCatalog).indexOf(title)).findViewById<View>(R.id.llRemoveClAssignCatalog).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Catalogue deleted." }
        waitUntil { again.adapter!!.itemCount == count - 1 }
        settle(200)
        assertTrue(title !in again.texts(R.id.tvCatalogNameClAssignCatalog))
        // Removal also deletes the catalogue on the server.
        assertTrue(title !in myCatalogues())
    }

    @Test
    fun assigningNeedsAtLeastOneSelectedUser() {
        val title = unique("Empty")
        catalogue(title, "OI1003")
        signIn("sales@example.com", "sales123")
        val home = home()
        val (catalogues, row) = manage(home, title)
        catalogues.row(row).findViewById<View>(R.id.llAssignClAssignCatalog).performClick()
        val users = home.listOf<AssignUserFragment>(R.id.rvCatalogFgUserAssignCatalog)
        // Tapped with nobody selected.
        home.tap(R.id.tvAssignCatalogFgAssignUser)
        assertEquals("Please select at-least one User to Assign Products", ShadowToast.getTextOfLatestToast())
        users.row(0).performClick()
        // A second click on the same row clears the choice, so again nobody is selected.
        users.row(0).performClick()
        // Reset so the toast checked below can only come from the second tap.
        ShadowToast.reset()
        home.tap(R.id.tvAssignCatalogFgAssignUser)
        settle()
        assertEquals("Please select at-least one User to Assign Products", ShadowToast.getTextOfLatestToast())
        assertTrue(home.shown() is AssignUserFragment)
    }
}
