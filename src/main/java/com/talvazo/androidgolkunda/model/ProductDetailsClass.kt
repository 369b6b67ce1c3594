/*
 * Describes the JSON payload for one product's details as Gson-mapped Kotlin data classes: an
 * outer holder of nine lists, each filled from a keyed JSON array, with one nested row type per
 * list. Gson matches each property to the exact, case-sensitive key in its @SerializedName, so
 * property names may differ from keys. Every constructor parameter has a default, so Kotlin emits
 * a no-argument constructor that Gson uses, and keys missing from the JSON keep those defaults:
 * empty lists, empty strings, zero and false.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Three of the lists (diamondDetails, jewelDetails, stoneDetails) are var, so a whole new list can
 * be assigned after parsing; the other six change only through the ArrayList itself. As a data
 * class, equals and hashCode compare all nine lists element by element.
 */
data class ProductDetailsClass(

    @SerializedName("DiamondDetails")
    var diamondDetails: ArrayList<DiamondStoneDetail> = ArrayList(),

    @SerializedName("DiamondQly")
    val diamondQly : ArrayList<DiamondQly> = ArrayList(),

    @SerializedName("DiamondTone")
    val diamondTone: ArrayList<DiamondTone> = ArrayList(),

    @SerializedName("Imagelist")
    val imagelist : ArrayList<Imagelist> = ArrayList(),

    @SerializedName("JewelDetails")
    var jewelDetails: ArrayList<JewelDetail> = ArrayList(),

    @SerializedName("MetalQly")
    val metalQly : ArrayList<MetalQly> = ArrayList(),

    @SerializedName("MetalTone")
    val metalTone: ArrayList<MetalTone> = ArrayList(),

    @SerializedName("Size")
    val size: ArrayList<Size> = ArrayList(),

    @SerializedName("StoneDetails")
    var stoneDetails: ArrayList<StoneDetails> = ArrayList(),
)  {

    /**
     * One priced jewel line, mixing order identifiers, quality and tone numbers with their names,
     * weights, piece counts and amounts. It is the only nested type implementing
     * java.io.Serializable, so it alone can go through Java object serialization. Weights and most
     * amounts are Double, but totCDiaAmt is Int, so a fractional JSON value for that key, such as
     * 12.5, makes Gson throw a parse error instead of rounding.
     */
    data class JewelDetail(
        @SerializedName("OrderUniqueId")
        val orderUniqueId: String = "",
        @SerializedName("OrderItemUniqueId")
        val orderItemUniqueId: String = "",
        @SerializedName("StyleCode")
        val styleCode: String = "",
        @SerializedName("JewelCode")
        val jewelCode: String = "",
        @SerializedName("GrpName")
        val grpName: String = "",
        @SerializedName("MetalQly")
        val metalQly: String = "",
        @SerializedName("DmndQly")
        val dmndQly: String = "",
        @SerializedName("MetalQlyNo")
        val metalQlyNo: Int = 0,
        @SerializedName("DiamondQlyNo")
        val diamondQlyNo: Int = 0,
        @SerializedName("MetalToneNo")
        val metalToneNo: Int = 0,
        @SerializedName("DiamondToneNo")
        val diamondToneNo: Int = 0,
        @SerializedName("NetWt")
        val netWt: Double = 0.0,
        @SerializedName("GrossWt")
        val grossWt: Double = 0.0,
        @SerializedName("OrderWatchId")
        val orderWatchId: String = "",
        @SerializedName("BaseMetalId")
        val baseMetalId: Int = 0,
        @SerializedName("BaseStoneId")
        val baseStoneId: Int = 0,
        @SerializedName("RawNo")
        val rawNo: Int = 0,
        @SerializedName("ProductSize")
        val productSize: String = "",
        @SerializedName("ItemSizeId")
        val itemSizeId: Int = 0,
        @SerializedName("isWishList")
        val isWishList: Boolean = false,
        @SerializedName("MetalToneName")
        val metalToneName: String = "",
        @SerializedName("DiamondToneName")
        val diamondToneName: String = "",
        @SerializedName("RateChartId")
        val rateChartId: Int = 0,
        @SerializedName("LabourChartId")
        val labourChartId: Int = 0,
        @SerializedName("PureWt")
        val pureWt: Double = 0.0,
        @SerializedName("DmndPcs")
        val dmndPcs: Int = 0,
        @SerializedName("DmndWt")
        val dmndWt: Double = 0.0,
        @SerializedName("ColorStonePcs")
        val colorStonePcs: Int = 0,
        @SerializedName("ColorStoneWt")
        val colorStoneWt: Double = 0.0,
        @SerializedName("MRP")
        val mrp: Double = 0.0,
        @SerializedName("TotMtlAmt")
        val totMtlAmt: Double = 0.0,
        @SerializedName("TotCDiaAmt")
        val totCDiaAmt: Int = 0,
        @SerializedName("TotDiaAmt")
        val totDiaAmt: Double = 0.0,
        @SerializedName("TotXchgAmt")
        val totXchgAmt: Double = 0.0,
        @SerializedName("TotCPFAmt")
        val totCPFAmt: Double = 0.0,
        @SerializedName("StoneMrp")
        val stoneMrp: Double = 0.0,
        @SerializedName("StyleId")
        val styleId: Int = 0,
        @SerializedName("GrpGroupNo")
        val grpGroupNo: Int = 0,
        @SerializedName("OrderType")
        val orderType: String = "",
        @SerializedName("MakeTypeName")
        val makeTypeName: String = "",
        @SerializedName("GrpGroupName")
        val grpGroupName: String = "",
        @SerializedName("DiamondShapeName")
        val diamondShapeName: String = "",
        @SerializedName("TaxAmout")
        val taxAmout: Double = 0.0,
        @SerializedName("CurrencyNo")
        val currencyNo: Int = 0,
    ) : Serializable

    /**
     * Size option in a generic master-row shape of code, two ids, name, type, group and sort
     * order; sortOrderNo is only carried, and nothing in these classes sorts by it.
     */
    data class Size(
        @SerializedName("CommonMasterCode")
        val commonMasterCode: String = "",
        @SerializedName("CommonMasterId")
        val commonMasterId: Int = 0,
        @SerializedName("CommonMasterId1")
        val commonMasterId1: Int = 0,
        @SerializedName("CommonMasterName")
        val commonMasterName: String = "",
        @SerializedName("CommonMasterType")
        val commonMasterType: String = "",
        @SerializedName("GrpNo")
        val grpNo: Int = 0,
        @SerializedName("OrderType")
        val orderType: String = "",
        @SerializedName("SortOrderNo")
        val sortOrderNo: Int = 0,
    )

    /**
     * Tone number paired with its name; for input {"ToneName":"Rose"} Gson yields toneNo 0, the
     * default.
     */
    data class DiamondTone(
        @SerializedName("ToneName")
        val toneName: String = "",
        @SerializedName("ToneNo")
        val toneNo: Int = 0,
    )
    /**
     * The code is read from the lowercase key "tonecode" while the other keys are capitalized;
     * because matching is case-sensitive, a "ToneCode" key would leave toneCode empty. The
     * sort-order property keeps the capitalized Kotlin name SortOrderNo.
     */
    data class MetalTone(
        @SerializedName("tonecode")
        val toneCode: String = "",
        @SerializedName("ToneName")
        val toneName: String = "",
        @SerializedName("ToneNo")
        val toneNo: Int = 0,
        @SerializedName("SortOrderNo")
        val  SortOrderNo: Int = 0,
    )

    /**
     * Stone row with name, type, code, number and piece count; stonePcs stays 0 when its key is
     * absent.
     */
    data class StoneDetails(
        @SerializedName("StoneName")
        val stoneName: String = "",
        @SerializedName("StoneType")
        val stoneType: String = "",
        @SerializedName("StoneCode")
        val stoneCode: String = "",
        @SerializedName("StoneNo")
        val stoneNo: Int = 0,
        @SerializedName("StonePcs")
        val stonePcs: Int = 0,
    )

    /**
     * Code, name and number are var, so a MetalQly can be edited in place after parsing.
     * Data-class equality and hashing use the current values, so editing an element held in a
     * HashSet or as a HashMap key changes its hash.
     */
    data class MetalQly(
        @SerializedName("QlyCode")
        var qlyCode: String = "",
        @SerializedName("QlyName")
        var qlyName: String = "",
        @SerializedName("QlyNo")
        var qlyNo: Int = 0,
        @SerializedName("SortOrderNo")
        val sortOrderNo: Int = 0,
    )

    /**
     * Per-diamond line with weights, pieces, quality, shape and size; the item id comes from the
     * lowercase key "itemid", which must match exactly.
     */
    data class DiamondStoneDetail(
        @SerializedName("GrossWt")
        val grossWt: Double = 0.0,
        @SerializedName("itemid")
        val itemid: Int = 0,
        @SerializedName("LabourChartId")
        val labourChartId: Int = 0,
        @SerializedName("NetWt")
        val netWt: Double = 0.0,
        @SerializedName("Pcs")
        val pcs: Int = 0,
        @SerializedName("QlyNo")
        val qlyNo: Int = 0,
        @SerializedName("QlyName")
        val qlyName: String = "",
        @SerializedName("RateChartId")
        val rateChartId: Int = 0,
        @SerializedName("RawNo")
        val rawNo: Int = 0,
        @SerializedName("Shape")
        val shape: String = "",
        @SerializedName("ShapeNo")
        val shapeNo: Int = 0,
        @SerializedName("SizeCode")
        val sizeCode: String = "",
        @SerializedName("SizeName")
        val sizeName: String = "",
    )

    /**
     * Diamond quality option carrying an alias name besides its code, name and number; all fields
     * are read-only.
     */
    data class DiamondQly(
        @SerializedName("QlyAliasName")
        val qlyAliasName: String = "",
        @SerializedName("QlyCode")
        val qlyCode: String = "",
        @SerializedName("QlyName")
        val qlyName: String = "",
        @SerializedName("QlyNo")
        val qlyNo: Int = 0,
    )

    /**
     * Image entry with group name, number and prefix plus an image file name and subfolder; these
     * stay plain strings, and no path or URL is built from them here.
     */
    data class Imagelist(
        @SerializedName("GrpName")
        val grpName: String = "",
        @SerializedName("GrpNo")
        val grpNo: Int = 0,
        @SerializedName("GrpPrefix")
        val grpPrefix: String = "",
        @SerializedName("ImageName")
        val imageName: String = "",
        @SerializedName("ImageSubFolder")
        val imageSubFolder: String = "",
    )

}
