/*
 * Mutable event record holding text fields, one image URL and an optional image list.
 */
package com.talvazo.androidgolkunda.model

import java.util.ArrayList

class EventClass {
    var date = ""
    var title = ""
    var description = ""
    var eventImageUrl = ""
    /**
     * Stays null until set, unlike the other fields, which start as empty strings.
     */
    var multiImageUrl: ArrayList<String>? = null
}
