package com.talvazo.androidgolkunda.model

/**
 * optionImg is an Int, not a path or URL; it is 0 when unset.
 */
class OptionClass {
    var OptionId = 0
    var optionName = ""
    var optionImg = 0
}
