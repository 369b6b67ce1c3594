/*
 * Maps one category record from JSON keys to immutable properties; the ids mix string and integer
 * types, and sortOrderNo defaults to 0 when its key is absent.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

data class CollectionNavClass(
    @SerializedName("OrderCategoryId")
    val orderCategoryId: String = "",
    @SerializedName("OrderCategoryName")
    val orderCategoryName: String = "",
    @SerializedName("OrderCategoryGroupId")
    val orderCategoryGroupId: Int = 0,
    @SerializedName("OrderCategoryTypeId")
    val orderCategoryTypeId: Int = 0,
    @SerializedName("SortOrderNo")
    val sortOrderNo: Int = 0
)
