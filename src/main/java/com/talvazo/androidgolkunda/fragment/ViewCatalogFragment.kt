/*
 * Shows the items of one catalog in a grid and opens a product's detail when one is tapped. The
 * catalog number comes from the fragment arguments and is put into a JSON string, which a Volley
 * POST to App_CatalogDetail carries in a "data" header. The response rows become CatalogClass
 * objects in catalogList, and an adapter that reports taps back to this fragment displays them.
 * initviews must create catalogList and rvCatalog before loadDataFromBundle starts the request,
 * because the response handler fills that list and sets the adapter on that view.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterViewCatalogList
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CatalogClass
import com.talvazo.androidgolkunda.model.ProductSwipeClass
import com.talvazo.androidgolkunda.volley.JsonObjectUTF8
import com.talvazo.androidgolkunda.volley.VolleySingleton
import com.mlsdev.animatedrv.AnimatedRecyclerView

import java.util.ArrayList

import org.json.JSONObject

/**
 * Acts as the adapter's item callback, so taps come back to onMethodItemTypeCallback with the
 * row's position and type.
 */
class ViewCatalogFragment : Fragment(), AdapterItemTypeCallback {
    private lateinit var pref: SharedPreferences
    private lateinit var adapterViewCatalogList: AdapterViewCatalogList
    lateinit var rvCatalog: AnimatedRecyclerView
    lateinit var catalogList: ArrayList<CatalogClass>
    /**
     * Filled from the arguments. Only catalogNo goes into the request; catalogName is stored and
     * not used further in this class.
     */
    var catalogNo: String = ""
    var catalogName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_view_catalog, container, false)

        // Runs on every view creation, including the detach/attach below, so each rebuild sends a
        // new request.
        initviews(root)
        return root
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait and landscape both detach and re-attach this fragment, which runs onCreateView
        // again. Any other orientation value does nothing. If the fragment is not attached,
        // requireActivity throws and the exception is only printed.
        when (newConfig.orientation) {
            // Re-attach so the view is rebuilt for the new orientation
            Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE -> try {
                (requireActivity()).supportFragmentManager.beginTransaction().detach(this)
                    .attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initviews(root: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)

        // A new list on every view creation; the response clears it before filling it, so the rows
        // are not appended twice after a re-attach.
        catalogList = ArrayList()
        rvCatalog = root.findViewById(R.id.rvCatalogFgViewCatalog)
        CommonUtilities.setGridLayoutManager(rvCatalog, requireActivity())

        loadDataFromBundle()
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = this.arguments
            if (bundle != null) {
                // A missing key makes !! throw. The catch below then skips the request, and the
                // grid stays empty, as it also does when there are no arguments.
                catalogNo = bundle.getString("CatalogNo")!!
                catalogName = bundle.getString("CatalogTitle")!!

                val catalogDetailJson = createCatalogDetailJson()
                callCatalogItemList(catalogDetailJson)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createCatalogDetailJson(): String {
        var catalogDetailJson = ""
        try {
            val requestObject = JSONObject()
            requestObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            requestObject.put("CatalogNo", catalogNo)
            catalogDetailJson = requestObject.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns an empty string if building the JSON fails; the request is still sent with that
        // empty value.
        return catalogDetailJson
    }

    private fun callCatalogItemList(catalogOrderJson: String) {
        val url = CommonUtilities.url + "App_CatalogDetail"

        // The dialog is shown before the request is queued. Every outcome dismisses it: a matching
        // code, any other code, a parse exception and a network error.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.POST,
                url,
                null,
                Response.Listener { jsonObject: JSONObject ->
                    try {
                        // Only RespCode111 counts as success. Any other code just closes the
                        // dialog and leaves the grid as it was.
                        if (jsonObject.getString("ResponseCode") == CommonConstants.RespCode111) {
                            val responseData = jsonObject.getJSONArray("ResponseData")
                            // Cleared first: a request still pending when the view was rebuilt
                            // answers into this same list.
                            catalogList.clear()
                            // Each element needs every key read below, because getString, getInt
                            // and getDouble throw on a missing key. A throw stops the loop, keeps
                            // the rows added so far and skips setting the adapter.
                            for (i in 0 until responseData.length()) {
                                val catObj = CatalogClass()
                                val itemObject = responseData.getJSONObject(i)
                                catObj.styleCode = itemObject.getString("StyleCode")
                                catObj.jewelCode = itemObject.getString("JewelCode")
                                catObj.groupNo = itemObject.getInt("grpno")
                                catObj.groupName = itemObject.getString("GrpName")
                                catObj.price = itemObject.getDouble("MRP")
                                catObj.orderId = itemObject.getString("OrderUniqueId")
                                catObj.orderItemId = itemObject.getString("OrderItemUniqueId")
                                catObj.baseMetalId = itemObject.getInt("BaseMetalId")
                                catObj.baseStoneId = itemObject.getInt("BaseStoneId")
                                // The image URL is the product-image base, then ImageName, then
                                // ImageExt, passed through removeSpace. For example, name "A1"
                                // with ext ".jpg" gives base + "A1.jpg".
                                catObj.imgProductUrl = CommonUtilities.removeSpace(
                                    CommonUtilities.urlProductImgList + itemObject.getString("ImageName")
                                            + itemObject.getString("ImageExt")
                                )

                                catalogList.add(catObj)
                            }
                            // A new adapter is built on each successful response around the same
                            // catalogList object, so positions reported in callbacks index this
                            // list.
                            adapterViewCatalogList = AdapterViewCatalogList(
                                requireContext(),
                                catalogList,
                                this
                            )
                            rvCatalog.adapter = adapterViewCatalogList

                            progressDialog.dismiss()
                        } else {
                            progressDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { volleyError: VolleyError ->
                    volleyError.printStackTrace()

                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }) {
                // The request body is null, so the JSON from createCatalogDetailJson travels only
                // in the "data" header, with Content-Length set to "0".
                override fun getHeaders(): Map<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = catalogOrderJson
                    return headers
                }
            }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    override fun onMethodItemTypeCallback(position: Int, itemType: Int) {
        try {
            // A status of 0 from NetworkUtil is treated as offline and opens NoInternetActivity
            // instead of the detail.
            if (NetworkUtil.getConnectivityStatus(requireContext()) == 0) {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            } else {
                // Only item type 1 opens a product; other types are ignored. The position must lie
                // inside catalogList, otherwise the lookup throws and the catch prints it.
                if (itemType == 1) {
                    val catalogClass = catalogList[position]
                    openProductDetailFragBundle(catalogClass, position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openProductDetailFragBundle(
        catalogClass: CatalogClass, position: Int
    ) {
        try {
            // Neutral search settings for the detail screen: empty collection, category, stock and
            // text, prices of "-1", diamond weights of 0.0 and sort order 1.
            val productSwipeClass = ProductSwipeClass()
            productSwipeClass.collectionNo = ""
            productSwipeClass.categoryNo = ""
            productSwipeClass.fromPrice = "-1"
            productSwipeClass.toPrice = "-1"
            productSwipeClass.diaWtFrom = 0.0
            productSwipeClass.diaWtTo = 0.0
            productSwipeClass.itemInStockId = ""
            productSwipeClass.searchText = ""
            productSwipeClass.sortBy = 1

            val bundle = Bundle()
            bundle.apply {
                // Tags the detail screen as opened from a catalog. The order and order-item ids
                // point it at this exact catalog row.
                putString("IsFrom", "IsFromCatalog")
                putString("OrderUniqueId", catalogClass.orderId)
                putString("OrderItemUniqueId", catalogClass.orderItemId)
                // The stone id is an Int on CatalogClass but is passed as a string.
                putString("BaseStoneId", catalogClass.baseStoneId.toString())
                putString("OrderItemType", "")
                putString("OrderWishListId", "")
                putString("OrderSessionId", "")
                // Starts at a quantity of one, size id "0" and no size name.
                putInt("Quantity", 1)

                putString("ProductSizeId", "0")
                putString("ProductSizeName", "")

                // The tapped position together with page 1 lets the detail screen locate the item
                // within the list it swipes through.
                putInt("CurrentPosition", position)
                putInt("PageNo", 1)
                putParcelable("ProductSwipeClass", productSwipeClass)
            }

            (activity as HomeActivity).openProductDetailFragment(bundle)
        } catch (e: Exception) {
            // If the host is not HomeActivity, the cast above throws. That exception lands here
            // and is only printed.
            e.printStackTrace()
        }
    }
}
