/*
 * Carries order type, category and group parsed from JSON; as a plain class it lacks data-class
 * equality and copy.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

class CatgoryForNewandBest (

        @SerializedName("OrderType")
    val orderType: String="",
        @SerializedName("Category")
    val category: String="",
    @SerializedName("CategoryGroup")
    val categoryGroup: String="",
    var countCategoryProduct: String?="",

    )
