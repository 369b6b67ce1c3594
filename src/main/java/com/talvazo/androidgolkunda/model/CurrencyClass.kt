/*
 * Holds one currency record that Gson fills from the JSON keys named in each SerializedName;
 * absent keys keep these defaults.
 */
package com.talvazo.androidgolkunda.model

import com.google.gson.annotations.SerializedName

data class CurrencyClass(
    @SerializedName("CurrencyNo")
    val currencyNo: Int =0,

    @SerializedName("CurrencyCode")
    val currencyCode: String ="",

    @SerializedName("CurrencyName")
    val currencyName: String ="",

    @SerializedName("BaseCurrency")
    val baseCurrency: Boolean =false


)
