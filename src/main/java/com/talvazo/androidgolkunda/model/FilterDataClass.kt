/*
 * Carries one filter request: seventeen constructor values (text keys, string flags, and price,
 * diamond weight and gross weight ranges) copied into mutable properties that callers may change
 * afterwards.
 */
package com.talvazo.androidgolkunda.model

class FilterDataClass(unique_AppKey: String, category_Group: String, collection_Group: String, order_Category: String, search_Text: String, customer_CatId: String, isWithout_Login: String, order_Type: String, catalog_No: String, diamond_Qly: String, from_Price: Double, to_Price: Double, diaWt_From: Double, diaWt_To: Double, goldWt_From: Double, goldWt_To: Double, in_Stock: String) {
    var uniqueAppKey: String = ""
    var categoryGroup: String = ""
    var collectionGroup: String = ""
    var orderCategory: String = ""
    var searchText: String = ""
    var customerCatId: String = ""
    var isWithoutLogin: String = ""
    var orderType: String = ""
    var catalogNo: String = ""
    var diamondQly: String = ""
    var inStock: String = ""
    var fromPrice: Double = 0.0
    var toPrice: Double = 0.0

    var diaWtFrom: Double = 0.0
    var diaWtTo: Double = 0.0

    var grossWtFrom: Double = 0.0
    var grossWtTo: Double = 0.0

    /**
     * Runs after the property initializers above because it comes later in the class, so the
     * passed values replace the empty and zero defaults; placed above them, those defaults would
     * win.
     */
    init {
        uniqueAppKey = unique_AppKey
        categoryGroup = category_Group
        collectionGroup = collection_Group
        orderCategory = order_Category
        searchText = search_Text
        customerCatId = customer_CatId
        isWithoutLogin = isWithout_Login
        orderType = order_Type
        catalogNo = catalog_No
        diamondQly = diamond_Qly
        fromPrice = from_Price
        toPrice = to_Price
        diaWtFrom = diaWt_From
        diaWtTo = diaWt_To
        // The goldWt_From and goldWt_To arguments are stored in grossWtFrom and grossWtTo.
        grossWtFrom = goldWt_From
        grossWtTo = goldWt_To
        inStock = in_Stock

    }
}
