/*
 * Mutable holder whose property spellings mix capitalised and camel case, each defaulting to zero
 * or empty.
 */
package com.talvazo.androidgolkunda.model

class CommonNavClass {
    var GrpGroupNo: Int = 0
    var SortOrderNo: Int = 0
    var GrpGroupPrefix: String = ""
    var grpGroupName: String = ""
    var ImageExt: String=""
}
