package com.talvazo.androidgolkunda.model

class JewelleryNavClass {
    /**
     * The capitalized property names are used exactly as written at every access site.
     */
    var JewelleryId = 0
    var JewelleryName: String  = ""
}
