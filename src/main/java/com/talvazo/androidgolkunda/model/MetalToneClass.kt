/*
 * Mutable holder for one metal tone option, with sort order and show flag.
 */
package com.talvazo.androidgolkunda.model

class MetalToneClass {
    var baseTone = false
    var toneNo = 0
    var toneCode = ""
    var rapaportToneName = ""
    var isshow = false
    var toneName = ""
    var toneFor = ""
    var sortOrderNo = 0
}
