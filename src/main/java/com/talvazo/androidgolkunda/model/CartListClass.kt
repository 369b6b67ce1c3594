/*
 * Holds the cart response that Gson builds from JSON: an outer object with two lists, one of
 * per-item Style rows and one of Dtnew summary rows. Each property is bound to its JSON key by
 * @SerializedName, so Kotlin names can change freely, but the annotation strings must match the
 * server keys exactly, including case. All three classes implement Serializable, so a parsed cart
 * can be put in a Bundle or Intent extra as one object graph. None of the classes has methods or
 * logic. Every value is stored exactly as the server sent it.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * calls that constructor, so a response missing "Style" or "Dtnew" yields an empty list rather
 * than null. Both lists are ArrayList, which is itself Serializable. That keeps the whole object
 * serializable as long as the element classes stay Serializable.
 */
class CartListClass(
    @SerializedName("Style")
    val style: ArrayList<Style> = arrayListOf(),
    @SerializedName("Dtnew")
    val dtnew: ArrayList<Dtnew> = arrayListOf()
) : Serializable {
    /**
     * Style is one cart line. It is a nested class, not an inner one, so it holds no reference to
     * the enclosing cart and can be serialized on its own. It has no no-argument constructor, so
     * Gson creates it without running any constructor. A key missing from the JSON therefore
     * leaves a String field null despite its non-null Kotlin type, and leaves numeric or Boolean
     * fields at 0 or false. Many values come in pairs such as DmndWt and DmndWtWithQty. Nothing
     * here derives one from the other, so changing cartItemQty locally leaves every WithQty field
     * unchanged. Fields typed Int, such as StoneAmt or TaxAmout, accept only whole numbers. A
     * fractional value like 12.5 in the JSON makes Gson reject the whole parse, while the Double
     * fields accept both 12 and 12.5.
     */
    class Style(
        @SerializedName("Srno")
        var Srno: Int,
        @SerializedName("StyleCode")
        var styleCode: String,
        @SerializedName("OrderWishlistId")
        var orderWishlistId: String,
        @SerializedName("DmndPsc")
        var DmndPsc: Int,
        @SerializedName("DmndPscWithQty")
        var DmndPscWithQty: Int,
        @SerializedName("DmndWt")
        var DmndWt: Double,
        @SerializedName("DmndWtWithQty")
        var DmndWtWithQty: Double,
        @SerializedName("DmndAmt")
        var DmndAmt: Double,
        @SerializedName("DmndAmtWithQty")
        var DmndAmtWithQty: Double,
        @SerializedName("MetalGrossWt")
        var MetalGrossWt: Double,
        @SerializedName("MetalGrossWtWithQty")
        var MetalGrossWtWithQty: Double,
        @SerializedName("MetalNetWt")
        var MetalNetWt: Double,
        @SerializedName("MetalNetWtWithQty")
        var MetalNetWtWithQty: Double,
        @SerializedName("MetalPureWt")
        var MetalPureWt: Double,
        @SerializedName("MetalPureWtWithQty")
        var MetalPureWtWithQty: Double,
        @SerializedName("MetalAmt")
        var MetalAmt: Double,
        @SerializedName("MetalAmtWithQty")
        var MetalAmtWithQty: Double,
        @SerializedName("MrpPlusAmt")
        var MrpPlusAmt: Int,
        @SerializedName("MrpPlusAmtWithQty")
        var MrpPlusAmtWithQty: Int,
        @SerializedName("BaseMetalId")
        var baseMetalId: Int,
        @SerializedName("BaseStoneId")
        var baseStoneId: Int,
        @SerializedName("SizeNo")
        var SizeNo: Int,
        @SerializedName("ImageSubFolder")
        var imageSubFolder: String,
        @SerializedName("MetalRawNo")
        var MetalRawNo: Int,
        @SerializedName("DiamondRawNo")
        var DiamondRawNo: Int,
        @SerializedName("MetalQlyNo")
        var MetalQlyNo: Int,
        @SerializedName("DiamondQlyNo")
        var DiamondQlyNo: Int,
        @SerializedName("MetalToneNo")
        var MetalToneNo: String,
        @SerializedName("DiamondToneNo")
        var DiamondToneNo: String,
        @SerializedName("DiamondShapeNo")
        var DiamondShapeNo: Int,
        @SerializedName("DiamondShapeName")
        var DiamondShapeName: String,
        @SerializedName("DiamondToneName")
        var DiamondToneName: String,
        @SerializedName("StonePsc")
        var StonePsc: Int,
        @SerializedName("StonePscWithQty")
        var StonePscWithQty: Int,
        @SerializedName("StoneWt")
        var StoneWt: Double,
        @SerializedName("StoneWtWithQty")
        var StoneWtWithQty: Double,
        @SerializedName("StoneAmt")
        var StoneAmt: Int,
        @SerializedName("StoneAmtWithQty")
        var StoneAmtWithQty: Int,
        @SerializedName("OtherWt")
        var OtherWt: Int,
        @SerializedName("OtherWtWithQty")
        var OtherWtWithQty: Int,
        @SerializedName("OtherAmt")
        var OtherAmt: Int,
        @SerializedName("OtherAmtWithQty")
        var OtherAmtWithQty: Int,
        @SerializedName("XWt")
        var XWt: Int,
        @SerializedName("XWtWithQty")
        var XWtWithQty: Int,
        @SerializedName("XAmt")
        var XAmt: Int,
        @SerializedName("XAmtWithQty")
        var XAmtWithQty: Int,
        @SerializedName("TotCPFAmt")
        var TotCPFAmt: Int,
        @SerializedName("TotCPFAmtWithQty")
        var TotCPFAmtWithQty: Int,
        @SerializedName("MRP")
        var mrp: Double,
        @SerializedName("MRPWithQty")
        var MRPWithQty: Double,
        @SerializedName("ImageName")
        var imageName: String,
        @SerializedName("ImageExt")
        var imageExt: String,
        @SerializedName("OrderItemUniqueId")
        var orderItemUniqueId: String,
        @SerializedName("DiscountAmt")
        var DiscountAmt: Double,
        @SerializedName("DiscountEnable")
        var DiscountEnable: Int,
        @SerializedName("DiscountPer")
        var DiscountPer: Int,
        @SerializedName("SpecialRemarks")
        var specialRemarks: String,
        @SerializedName("StampInstruction")
        var StampInstruction: String,
        @SerializedName("CartItemQty")
        var cartItemQty: Int,
        @SerializedName("MetalTone")
        var MetalTone: Int,
        @SerializedName("MetalToneName")
        var metalToneName: String,
        @SerializedName("DesignProductionInstruction")
        var DesignProductionInstruction: String,
        @SerializedName("Total")
        var total: Double,
        @SerializedName("grpno")
        var grpno: Int,
        @SerializedName("SubitmNo")
        var SubitmNo: String,
        @SerializedName("StyleId")
        var StyleId: Int,
        @SerializedName("GrpName")
        var GrpName: String,
        @SerializedName("GrpPrefix")
        var GrpPrefix: String,
        @SerializedName("dm3dimage")
        var dm3dimage: String,
        @SerializedName("JewelCode")
        var JewelCode: String,
        @SerializedName("JewelId")
        var JewelId: String,
        @SerializedName("MaterialSize")
        var MaterialSize: String,
        @SerializedName("CommonMasterId")
        var CommonMasterId: String,
        @SerializedName("CartUniqueId")
        var CartUniqueId: String,
        @SerializedName("ItemSizeId")
        var ItemSizeId: Int,
        @SerializedName("MetalQly")
        var metalQly: String,
        @SerializedName("DiamondClarity")
        var DiamondClarity: String,
        @SerializedName("RawName")
        var RawName: String,
        @SerializedName("RawNo")
        var RawNo: Int,
        @SerializedName("QlyName")
        var qlyName: String,
        @SerializedName("ToneName")
        var ToneName: String,
        @SerializedName("ItemType")
        var itemType: String,
        @SerializedName("OrderUniqueId")
        var orderUniqueId: String,
        @SerializedName("LabourChartId")
        var LabourChartId: Int,
        @SerializedName("RateChartId")
        var RateChartId: Int,
        @SerializedName("EntryDate")
        var EntryDate: String,
        @SerializedName("SetPriceReversePer")
        var SetPriceReversePer: Int,
        @SerializedName("TaxAmout")
        var TaxAmout: Int,
        @SerializedName("TaxPlusAmt")
        var TaxPlusAmt: Int,
        @SerializedName("TaxAmoutWithQty")
        var TaxAmoutWithQty: Int,
        @SerializedName("IsWishlist")
        var IsWishlist: Boolean
    ) : Serializable

    /**
     * Dtnew carries cart-wide totals, and every field is typed String. Gson's String handling also
     * accepts JSON numbers, so a response value of 1250.75 arrives as the text "1250.75". Code
     * that does arithmetic on these totals must parse the text first. Parsing can fail or yield
     * null if the server sends an empty or missing value. As with Style, there is no no-argument
     * constructor, so an absent key leaves its field null.
     */
    class Dtnew(
        @SerializedName("SummaryGrandAmt")
        var summaryGrandAmt: String,
        @SerializedName("SummaryTotal")
        var summaryTotal: String,
        @SerializedName("GoldWeight")
        var GoldWeight: String,
        @SerializedName("GoldGrossWt")
        var GoldGrossWt: String,
        @SerializedName("GoldPureWt")
        var GoldPureWt: String,
        @SerializedName("DiamondNetWeight")
        var DiamondNetWeight: String,
        @SerializedName("CSWeight")
        var CSWeight: String,
        @SerializedName("Qty")
        var qty: String,

        ) : Serializable
}
