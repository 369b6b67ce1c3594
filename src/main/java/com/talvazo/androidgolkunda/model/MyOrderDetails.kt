/*
 * Models the order detail response that Gson maps from the JSON keys named in SerializedName, with
 * a list of Style line items and a list of Dtnew summary rows. Every type is Serializable, so the
 * whole object graph can go through Java serialization.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Both lists default to empty. Because every constructor parameter has a default, Kotlin also
 * emits a no-argument constructor, so Gson can build the object and absent keys keep these
 * defaults.
 */
class MyOrderDetails(
    @SerializedName("Style") val style: ArrayList<Style> = arrayListOf(),
    @SerializedName("Dtnew") val dtnew: ArrayList<Dtnew> = arrayListOf()
) : Serializable {
    /**
     * One ordered style with its weights, counts and cancelled quantity, each defaulting to 0.
     * JewelCode, ToneName and DmndToneName are typed Any?, so they hold whatever JSON type
     * arrives.
     */
    class Style(
        @SerializedName("SrNo") var srNo: Int = 0,
        @SerializedName("ImageName") var imageName: String? = null,
        @SerializedName("ImageSubFolder") var imageSubFolder: String? = null,
        @SerializedName("ImageExt") var imageExt: String? = null,
        @SerializedName("StyleCode") var styleCode: String? = null,
        @SerializedName("GrpName") var grpName: String? = null,
        @SerializedName("WebMfgOrderItemQty") var webMfgOrderItemQty: Int = 0,
        @SerializedName("JewelCode") var jewelCode: Any? = null,
        @SerializedName("DiaPCs") var diaPCs: Int = 0,
        @SerializedName("DiaWt") var diaWt: Double = 0.0,
        @SerializedName("NetWt") var netWt: Double = 0.0,
        @SerializedName("GrossWt") var grossWt: Double = 0.0,
        @SerializedName("Total") var total: Double = 0.0,
        @SerializedName("Size") var size: String? = null,
        @SerializedName("DmndQly") var dmndQly: String? = null,
        @SerializedName("QlyName") var qlyName: String? = null,
        @SerializedName("ToneName") var toneName: Any? = null,
        @SerializedName("DmndToneName") var dmndToneName: Any? = null,
        @SerializedName("StonePCs") var stonePCs: Int = 0,
        @SerializedName("StoneWt") var stoneWt: Double = 0.0,
        @SerializedName("CancelQty") var cancelQty: Int = 0
    ):Serializable

    /**
     * All summary figures arrive as nullable strings, so callers must parse them before doing
     * arithmetic.
     */
    class Dtnew(
        @SerializedName("SummaryGrandAmt") var summaryGrandAmt: String? = null,
        @SerializedName("SummaryTotal") var summaryTotal: String? = null,
        @SerializedName("GoldWeight") var goldWeight: String? = null,
        @SerializedName("GoldGrossWt") var goldGrossWt: String? = null,
        @SerializedName("GoldPureWt") var goldPureWt: String? = null,
        @SerializedName("DiamondNetWeight") var diamondNetWeight: String? = null
    ):Serializable
}
