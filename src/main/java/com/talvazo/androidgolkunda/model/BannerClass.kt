/*
 * Immutable data class that Gson can fill from JSON whose keys are the capitalized names in each
 * SerializedName annotation, not the Kotlin property names.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; a key missing
 * from the JSON then keeps its 0 or empty-string default.
 */
data class BannerClass(
    @SerializedName("BannerId")
    val bannerId: Int = 0,
    @SerializedName("BannerImage")
    val bannerImage: String = "",
    @SerializedName("GrpGroupName")
    val grpGroupName: String = "",
    @SerializedName("GrpGroupNo")
    val grpGroupNo: Int = 0,
    @SerializedName("MobileBannerImage")
    val mobileBannerImage: String = "",
    @SerializedName("NevigationType")
    val nevigationType: Int = 0,
    @SerializedName("OrderCategoryId")
    val orderCategoryId: String = "",
    @SerializedName("OrderCategoryName")
    val orderCategoryName: String = "",
    @SerializedName("StyleCode")
    val styleCode: String = ""
)
