package com.talvazo.androidgolkunda.model

/**
 * OptionImg is an Int, not a path or URL; it is 0 when unset.
 */
class OptionClass {
    var OptionId = 0
    var OptionName = ""
    var OptionImg = 0
}
