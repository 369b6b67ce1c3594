/*
 * Models the product filter options read from JSON through Gson's SerializedName keys, with each
 * key mapped to a list of small nested records. Name-style options wrap a single string, and range
 * options pair a minimum with a maximum. Every class is Serializable, so the whole tree can be
 * serialized as one object. Because every parameter has a default, missing keys leave empty lists,
 * empty strings or 0.0.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Only subCategory is a var, so the list of subcategories can be swapped after parsing while the
 * other lists stay fixed.
 */
data class ProductFilterClass(
    @SerializedName("BaseDataUId")
    val baseDataUId: ArrayList<BaseDataUId> = arrayListOf(),
    @SerializedName("Category")
    val category: ArrayList<Category> = arrayListOf(),
    @SerializedName("Collection")
    val collection: ArrayList<Collection> = arrayListOf(),
    @SerializedName("MinMaxDiamondWt")
    val minMaxDiamondWt: ArrayList<MinMaxDiamondWt> = arrayListOf(),
    @SerializedName("MinMaxGrossWt")
    val minMaxGrossWt: ArrayList<MinMaxGrossWt> = arrayListOf(),
    @SerializedName("MinMaxPrice")
    val minMaxPrice: ArrayList<MinMaxPrice> = arrayListOf(),
    @SerializedName("SubCategory")
    var subCategory: ArrayList<SubCategory> = arrayListOf(),
    @SerializedName("MetalType")
    val metalType: ArrayList<MetalType> = arrayListOf()
):Serializable{
    data class BaseDataUId(
        @SerializedName("BaseDataUId")
        val baseDataUId: String = ""
    ):Serializable

    data class Category(
        @SerializedName("Category")
        var category: String = ""
    ):Serializable

    data class MinMaxDiamondWt(
        @SerializedName("MaxDiamondWt")
        val maxDiamondWt: Double = 0.0,
        @SerializedName("MinDiamondWt")
        val minDiamondWt: Double = 0.0
    ):Serializable

    /**
     * The JSON keys here start with lowercase letters, unlike the other range keys, and Gson
     * matches key names case-sensitively.
     */
    data class MinMaxGrossWt(
        @SerializedName("maxGoldWt")
        val maxGoldWt: Double = 0.0,
        @SerializedName("minGoldWt")
        val minGoldWt: Double = 0.0
    ):Serializable

    data class Collection(
        @SerializedName("Collection")
        var collection: String = ""
    ):Serializable

    /**
     * The Kotlin property name differs from its JSON key, so only the annotation ties it to
     * "SubCategory".
     */
    data class SubCategory(
        @SerializedName("SubCategory")
        val subCategoryName: String = ""
    ):Serializable

    data class MetalType(
        @SerializedName("MetalType")
        val metalType: String = ""
    ):Serializable

    /**
     * The minimum comes first here, while the weight pairs list the maximum first, so positional
     * constructor calls must follow each class's own order.
     */
    data class MinMaxPrice(
        @SerializedName("MinPrice")
        val minPrice: Double = 0.0,
        @SerializedName("MaxPrice")
        val maxPrice: Double = 0.0
    ):Serializable
}
