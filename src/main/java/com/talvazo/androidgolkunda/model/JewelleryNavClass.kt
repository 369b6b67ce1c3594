/*
 * Mutable pair of a numeric id and a name, starting at zero and empty.
 */
package com.talvazo.androidgolkunda.model

class JewelleryNavClass {
    var JewelleryId = 0
    var JewelleryName: String  = ""
}
