/*
 * Serializable filter selection with category, subcategory and collection lists plus gold and
 * diamond weight ranges.
 */
package com.talvazo.androidgolkunda.model

import java.io.Serializable
import java.util.ArrayList

class PreSelectionFilterClass : Serializable {
    var category: ArrayList<String> = ArrayList<String>()
    var subCategory: ArrayList<String> = ArrayList<String>()
    var collection: ArrayList<String> = ArrayList<String>()
    var minMaxGoldWt: MinMaxGoldWt = MinMaxGoldWt()
    var minMaxDiaWt: MinMaxDiaWt = MinMaxDiaWt()

    class MinMaxGoldWt : Serializable {
        // Range bounds are nullable and start null, so an unset bound can be told apart from 0.0.
        var minGoldWt: Double? = null
        var maxGoldWt: Double? = null
    }

    class MinMaxDiaWt : Serializable {
        var minDiamondWt: Double? = null
        var maxDiamondWt: Double? = null
    }
}
