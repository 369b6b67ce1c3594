/*
 * Describes one contact record parsed from JSON by Gson; the var properties, such as address,
 * email, coordinates and title, can be changed after parsing, while the rest stay fixed.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the Any? fields with whatever JSON shape arrives, such as a string, number or map,
 * and an absent key leaves a bare Any(); latitude and longitude stay strings and need parsing
 * before numeric use.
 */
class ContactClass(
    @SerializedName("Address")
    var address: String = "",
    @SerializedName("City")
    val city: String = "",
    @SerializedName("ContactId")
    val contactId: Int = 0,
    @SerializedName("ContactNo")
    var contactNo: String = "",
    @SerializedName("Country")
    val country: String = "",
    @SerializedName("CreatedDate")
    val createdDate: Any? = Any(),
    @SerializedName("DisplayOrder")
    var displayOrder: Int = 0,
    @SerializedName("Email")
    var email: String = "",
    @SerializedName("Fax")
    val fax: String = "",
    @SerializedName("Latitude")
    var latitude: String = "",
    @SerializedName("Longitude")
    var longitude: String = "",
    @SerializedName("ShopImage")
    val shopImage: Any? = Any(),
    @SerializedName("State")
    val state: String = "",
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("UpdDate")
    val updDate: String = "",
    @SerializedName("Urls")
    val urls: String = ""
)
