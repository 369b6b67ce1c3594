/*
 * Mutable holder for name, contact and address text fields, each defaulting to an empty string.
 */
package com.talvazo.androidgolkunda.model

public class AddressClass {
    var name: String=""
    var contactNO: String = ""
    var email: String = ""
    var address: String = ""
    var city: String =""
    var state: String =""
    var pincode: String =""

}
