/*
 * Mutable holder for one order row; every field defaults to 0, 0.0 or an empty string, never null.
 */
package com.talvazo.androidgolkunda.model

class OrderClass {
    var cancelQty: Int = 0
    var image = 0
    var qty = 0
    var total = 0.0
    var currencyCode = ""
    var orderId = ""
    var OrderNumber = ""
    var CollectionNumber = ""
    var Weight = ""
    var orderDate = ""

    var approvedStatus = ""
    var OrderFor = ""
    var TransId = 0
    var orderNo = ""
}
