/*
 * Mutable holder for an order or catalog item's ids, image URLs, price and codes, with every
 * property given a default.
 */
package com.talvazo.androidgolkunda.model

class CatalogClass {
    var orderId: String=""
    var orderItemId: String = ""
    /**
     * This and the other four String? properties start empty but can be set to null.
     */
    var imgProductUrl: String? = ""
    var price: Double = 0.0
    var groupName: String? = ""
    var baseMetalId: Int = 0
    var styleCode: String? = ""
    var jewelCode: String? =""
    var groupNo: Int=0
    var baseStoneId: Int=0
    var catalogNo: String=""
    var catalogTitle: String=""
    var createdDate: String=""
    var catalogImg: String?=""
}
