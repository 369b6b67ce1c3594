/*
 * Maps a product-list response for Gson: the top-level object carries a "Count" array and a "Data"
 * array, and each JSON key is bound to a Kotlin property through @SerializedName. Every
 * constructor parameter has a default, so Kotlin emits a no-argument constructor that Gson uses;
 * keys missing from the JSON therefore keep their defaults, while an explicit JSON null is written
 * as is.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty, so a response that lacks either key still yields iterable lists
 * rather than nulls.
 */
data class ProductClass(
    @SerializedName("Count")
    val count: ArrayList<Count> = ArrayList(),
    @SerializedName("Data")
    val productListData: ArrayList<ProductListData> = ArrayList()
) {
     /**
      * Each element wraps one integer from a "count" key and falls back to 0 when the key is
      * absent.
      */
     data class Count(
        @SerializedName("count")
        val count: Int = 0
    )

     data class ProductListData(

         @SerializedName("BaseMetalId")
         var baseMetalId: Int = 0,

         @SerializedName("BaseStoneId")
         var baseStoneId: Int = 0,

         @SerializedName("DiamondQly")
         var dmndQly: String = "",

         @SerializedName("GrossWt")
         var grossWt: Double = 0.0,

         @SerializedName("GrpName")
         var grpName: String = "",

         @SerializedName("grpno")
         var grpno: Int = 0,

         @SerializedName("ImageName")
         var imageName: String = "",

         @SerializedName("ImageExt")
         var imageExt: String = "",

         @SerializedName("IsCart")
         var isCart: String = "",

         @SerializedName("IsLatest")
         var isLatest: String = "",

         @SerializedName("IsLike")
         var isLike: String = "",

         @SerializedName("IsDisLike")
         var isDisLike: String = "",

         @SerializedName("IsWishlist")
         var isWishlist: String = "",

         @SerializedName("JewelCode")
         var jewelCode: String? = "",

         @SerializedName("CartQty")
         var cartQty: Int=1,

         @SerializedName("LikeCount")
         var likeCount: Int = 0,

         @SerializedName("DisLikeCount")
         var disLikeCount: Int = 0,

         @SerializedName("MRP")
         var mrp: Double = 0.0,

         @SerializedName("MetalQly")
         var metalQly: String = "",

         @SerializedName("NetWt")
         var netWt: Double = 0.0,

         @SerializedName("OrderUniqueId")
         var orderUniqueId: String = "",

         @SerializedName("OrderItemUniqueId")
         var orderItemUniqueId: String = "0",

         @SerializedName("ImageSubFolder")
         var imageSubFolder: String = "0",

         @SerializedName("LabourChartId")
         var labourChartId: Int = 0,

         @SerializedName("RateChartId")
         var rateChartId: Int = 0,

         @SerializedName("OrderItemType")
         var orderItemType: String = "",

         @SerializedName("PureWt")
         var pureWt: Double = 0.0,

         @SerializedName("RowNumber")
         var rowNumber: Int = 0,

         @SerializedName("StyleCode")
         var styleCode: String = "",

         @SerializedName("ToneCode")
         var toneCode: String = "",

         @SerializedName("ToneName")
         var toneName: String = "",

         @SerializedName("ToneNo")
         var toneNo: Int = 0,

         @SerializedName("TotDiaPc")
         var totDiaPc: Int = 0,

         @SerializedName("TotDiaWt")
         var totDiaWt: Double = 0.0,

        var showInfo: Boolean = false,
        var isInfoSelect: Boolean = false,
    )
}
