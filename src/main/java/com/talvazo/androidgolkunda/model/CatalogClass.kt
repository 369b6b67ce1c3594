package com.talvazo.androidgolkunda.model

/**
 * Only the String? fields may hold null; every other field starts empty or zero.
 */
class CatalogClass {
    var OrderId: String=""
    var OrderItemId: String = ""
    var ImgProductUrl: String? = ""
    var Price: Double = 0.0
    var GroupName: String? = ""
    var BaseMetalId: Int = 0
    var StyleCode: String? = ""
    var JewelCode: String? =""
    var GroupNo: Int=0
    var BaseStoneId: Int=0
    var CatalogNo: String=""
    var CatalogTitle: String=""
    var CreatedDate: String=""
    var CatalogImg: String?=""
}
