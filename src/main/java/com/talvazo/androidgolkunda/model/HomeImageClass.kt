/*
 * Holds one image entry that Gson maps from the Id, ImageHeight, ImageWidth and Image JSON keys;
 * absent keys keep these defaults.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

data class HomeImageClass(
    @SerializedName("Id")
    val id: Int =0,

    @SerializedName("ImageHeight")
    val imageHeight: Int =0,

    @SerializedName("ImageWidth")
    val imageWidth: Int = 0,

    @SerializedName("Image")
    val image: String = ""

)
