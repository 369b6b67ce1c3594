/*
 * Plain mutable holder without JSON key mappings; each field starts at zero or an empty string.
 */
package com.talvazo.androidgolkunda.model

class CollectionClass {
    var grpGroupNo: Int = 0
    var sortOrderNo: Int = 0
    var orderCategoryId: String = ""
    var grpGroupName: String = ""
    var imageName: String = ""
    var imageExt: String = ""
}
