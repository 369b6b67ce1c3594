/*
 * Mutable holder for a category's number, sort order, name, image URL and product count.
 */
package com.talvazo.androidgolkunda.model

class CategoryClass
{
    var categoryNo: Int = 0
    var sortOrderNo: Int = 0
    var categoryName: String = ""
    var imgCategoryUrl: String = ""
    // The product count is stored as text, not a number.
    var countCategoryProduct: String = ""
    var orderCategoryId:String=""
}
