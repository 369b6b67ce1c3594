/*
 * Mutable holder of eleven fields, each defaulting to zero, an empty string or false, so an
 * instance can be created empty and filled in by assignment.
 */
package com.talvazo.androidgolkunda.model

class ProductItemSizeClass {

    var grpNo : Int = 0
    var commonMasterCode : String = ""
    var commonMasterId1 : Int = 0
    var orderType : String = ""
    var commonMasterType : String = ""
    var commonMasterName : String = ""
    var sortOrderNo : Int = 0
    var isShow : Boolean = false
    var commonMasterId : Int = 0
    var isFixRate : Boolean = false
    var isPartyCheck : Boolean = false

}
