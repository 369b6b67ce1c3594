package com.talvazo.androidgolkunda.model

class CommonNavClass {
    var GrpGroupNo: Int = 0
    var SortOrderNo: Int = 0
    var GrpGroupPrefix: String = ""
    var GrpGroupName: String = ""
    var ImageExt: String=""
}
