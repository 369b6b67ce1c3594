/*
 * Mutable holder of an item id, a sort position and display text.
 */
package com.talvazo.androidgolkunda.model

class DiamondQlyClass {
    var itemId = 0
    var sortOrderNo = 0
    var text: String = ""
}
