/*
 * Holds one category entry parsed from JSON, each @SerializedName binding a property to its
 * capitalised key; every parameter has a default, so missing keys stay empty or zero.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

data class CategoryCollectionClass(
    @SerializedName("GrpGroupName")
    val grpGroupName: String = "",
    @SerializedName("GrpGroupPrefix")
    val grpGroupPrefix: String = "",
    @SerializedName("ImageExt")
    val imageExt: String = "",
    @SerializedName("OrderCategoryId")
    val orderCategoryId: String = "",
    @SerializedName("GrpGroupNo")
    val grpGroupNo: Int = 0,
    @SerializedName("OrderType")
    val orderType: String="",
    @SerializedName("Category")
    val category: String="",
    @SerializedName("CategoryGroup")
    val categoryGroup: String="",
    var countCategoryProduct: String?="",

)
