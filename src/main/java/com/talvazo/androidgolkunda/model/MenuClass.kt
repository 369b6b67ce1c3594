/*
 * Holds a menu payload mapped by Gson as one list of categories and one list of collections, with
 * each JSON key fixed by @SerializedName. The outer class and both nested data classes are
 * Serializable, so a whole menu can be passed on as one object.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
class  MenuClass(
    @SerializedName("Category")
    val category: ArrayList<Category> = arrayListOf(),

    @SerializedName("Collection")
    var collection: ArrayList<Collection> = arrayListOf()
) : Serializable {
    data class Category(
        @SerializedName("Category_BannerImage")
        val categoryBannerImage: String = "",
        @SerializedName("Category_Img")
        val categoryImg: String = "",
        @SerializedName("GrpName")
        val grpName: String = "",
        @SerializedName("GrpNo")
        val grpNo: Int = 0,
        @SerializedName("GrpPrefix")
        val grpPrefix: String = "",
        @SerializedName("SortOrderNo")
        val sortOrderNo: Int = 0
    ) :Serializable
    /**
     * The banner image is typed Any?, so Gson stores whatever JSON type arrives there, or null.
     */
    data class Collection(
        @SerializedName("CollectionWiseBannerImage")
        val collectionWiseBannerImage: Any? = null,
        @SerializedName("DesgCode")
        val desgCode: String = "",
        @SerializedName("DesgName")
        val desgName: String = "",
        @SerializedName("DesgNo")
        val desgNo: Int = 0,
        @SerializedName("SortOrderNo")
        val sortOrderNo: Int = 0
    ) :Serializable
}
