/*
 * Read-only testimonial record that Gson fills from JSON, using the @SerializedName keys. Every
 * constructor parameter has a default, so the class also gets a no-argument constructor, and keys
 * absent from the JSON keep those defaults.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

class TestimonialClass (

    @SerializedName("Testimonal_ID") val testimonalID : Int = 0,
    @SerializedName("Testimonal_Content") val testimonalContent : String = "",
    @SerializedName("Submit_Date") val submitDate : String = "",
    @SerializedName("User_Id") val userId : Int = 0,
    @SerializedName("User_FullName") val userFullName : String = "",
    @SerializedName("Is_Approve") val isApprove : Boolean = false,
    @SerializedName("User_Email") val userEmail : String = "",
    @SerializedName("User_ContactNo") val userContactNo : String = "",
    @SerializedName("User_Address") val userAddress : String = ""

)
