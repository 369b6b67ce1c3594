/*
 * Mutable holder for one metal quality option with a show flag.
 */
package com.talvazo.androidgolkunda.model

class MetalQlyClass {
    var qlyNo = 0
    var qlyCode = ""
    var qlyCode1 = ""
    var qlyName = ""
    var isShow = false
}
