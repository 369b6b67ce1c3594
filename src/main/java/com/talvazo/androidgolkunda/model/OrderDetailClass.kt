/*
 * Mutable holder for one order line item; strings default to empty and numbers to zero, and
 * certificate and stampingInstruction stay fixed at empty.
 */
package com.talvazo.androidgolkunda.model

class OrderDetailClass {
    val certificate: String
    val stampingInstruction: String
    var styleCode: String? = ""
    var jewelCode: String? = ""
    var metalQly: String? = ""
    var metalTone: String? = ""
    var diamondQly: String? = ""
    var price = 0.0
    var image = 0
    var metalWeight = 0.0
    var diamondWeight = 0.0

    // Renamed getter so it does not clash with the String property Qty
    @get:JvmName("getQty_2")
    var qty = 0
    var Amount = ""
    var Qty = ""
    var CollectionNumber = ""
    var Weight = ""
    var imageUrl: String? = ""
    var size: String? = ""
    var approveStatus = ""

    /**
     * The init block has to assign the two val fields; reassigning the nullable strings to empty
     * changes nothing.
     */
    init {
        certificate = ""
        stampingInstruction = ""
        styleCode = ""
        jewelCode = ""
        metalQly = ""
        metalTone = ""
        diamondQly = ""
    }
}
