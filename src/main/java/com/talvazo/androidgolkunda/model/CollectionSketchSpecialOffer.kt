/*
 * Holds one response that carries three JSON arrays, keyed Collection, Sketch and SpecialOffer,
 * which Gson fills through the SerializedName keys. The outer class only groups the three lists,
 * and each nested class describes one element of its array. Every constructor parameter has a
 * default, so Kotlin also emits a no-argument constructor. As a result, keys absent from the JSON
 * keep the defaults shown: empty lists, empty strings and zero numbers.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * A plain class rather than a data class, so two instances compare by identity, not by list
 * contents. Each list is mutable and starts empty when its key is missing.
 */
class CollectionSketchSpecialOffer(
    @SerializedName("Collection")
    val collection: ArrayList<Collection> = arrayListOf(),
    @SerializedName("Sketch")
    val sketch: ArrayList<Sketch> = arrayListOf(),
    @SerializedName("SpecialOffer")
    val specialOffer: ArrayList<SpecialOffer> = arrayListOf()
) {
    /**
     * Some properties are var, so they can be reassigned after parsing. Because a data class
     * includes them in equals and hashCode, changing one after the object is used as a hashed set
     * element or map key changes its hash. DesgGroupNo is a Double, so a JSON value of 12 reads
     * back as 12.0.
     */
    data class Collection(
        @SerializedName("DesgGroupNo")
        val desgGroupNo: Double = 0.0,
        @SerializedName("DesgGroupName")
        val desgGroupName: String = "",
        @SerializedName("SortOrderNo")
        val SortOrderNo: Int = 0,
        @SerializedName("CollectionDesc")
        val CollectionDesc: String = "",
        @SerializedName("CollectionImg")
        val CollectionImg: String = "",
        @SerializedName("CollectionImg1")
        val CollectionImg1: String = "",
        @SerializedName("CollectionImg2")
        var CollectionImg2: String = "",
        @SerializedName("CollectionImg3")
        var CollectionImg3: String = "",
        @SerializedName("CollectionWiseBannerImage")
        var CollectionWiseBannerImage: String = "",
        @SerializedName("DesgGroupCode")
        var DesgGroupCode: String = ""
    )
    /**
     * Sketch and SpecialOffer declare the same keys with the same types, so one JSON shape parses
     * into either. Collection_Id is a Double and Collection_SortNo an Int, while OrderCategoryId
     * is kept as a String.
     */
    data class Sketch(
        @SerializedName("Collection_Id")
        val Collection_Id: Double = 0.0,
        @SerializedName("CollectionDesc")
        val CollectionDesc: String = "",
        @SerializedName("CollectionImg")
        val CollectionImg: String = "",
        @SerializedName("IsShow")
        val IsShow: String = "",
        @SerializedName("CollectionImg1")
        val CollectionImg1: String = "",
        @SerializedName("CollectionImg2")
        val CollectionImg2: String = "",
        @SerializedName("CollectionImg3")
        val CollectionImg3: String = "",
        @SerializedName("CollectionIcon")
        val CollectionIcon: String = "",
        @SerializedName("CollectionIcon1")
        val CollectionIcon1: String = "",
        @SerializedName("Collection_SortNo")
        val Collection_SortNo: Int = 0,
        @SerializedName("OrderCategoryName")
        val OrderCategoryName: String = "",
        @SerializedName("CollectionWiseBannerImage")
        val CollectionWiseBannerImage: String = "",
        @SerializedName("OrderCategoryId")
        val OrderCategoryId: String = "",
        @SerializedName("OrderCategoryName1")
        val OrderCategoryName1: String = "",
        @SerializedName("OrderCategoryGroupId")
        val OrderCategoryGroupId: Int = 0
    )
    /**
     * Matches Sketch field for field, yet as a separate data class its instances never equal a
     * Sketch with the same values, since the generated equals checks the class.
     */
    data class SpecialOffer(
        @SerializedName("Collection_Id")
        val Collection_Id: Double = 0.0,
        @SerializedName("CollectionDesc")
        val CollectionDesc: String = "",
        @SerializedName("CollectionImg")
        val CollectionImg: String = "",
        @SerializedName("IsShow")
        val IsShow: String = "",
        @SerializedName("CollectionImg1")
        val CollectionImg1: String = "",
        @SerializedName("CollectionImg2")
        val CollectionImg2: String = "",
        @SerializedName("CollectionImg3")
        val CollectionImg3: String = "",
        @SerializedName("CollectionIcon")
        val CollectionIcon: String = "",
        @SerializedName("CollectionIcon1")
        val CollectionIcon1: String = "",
        @SerializedName("Collection_SortNo")
        val Collection_SortNo: Int = 0,
        @SerializedName("OrderCategoryName")
        val OrderCategoryName: String = "",
        @SerializedName("CollectionWiseBannerImage")
        val CollectionWiseBannerImage: String = "",
        @SerializedName("OrderCategoryId")
        val OrderCategoryId: String = "",
        @SerializedName("OrderCategoryName1")
        val OrderCategoryName1: String = "",
        @SerializedName("OrderCategoryGroupId")
        val OrderCategoryGroupId: Int = 0
    )
}
