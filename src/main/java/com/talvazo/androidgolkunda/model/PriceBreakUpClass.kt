/*
 * Mutable holder of six string properties, with no logic of its own.
 */
package com.talvazo.androidgolkunda.model

class PriceBreakUpClass {
    var name:String = ""
    var component:String = ""
    var rate:String = ""
    var weight:String = ""
    var value:String = ""
    var CatName:String = ""
}
