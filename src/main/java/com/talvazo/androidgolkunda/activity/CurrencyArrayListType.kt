/*
 * Gson type token that keeps the ArrayList<CurrencyClass> element type for deserialization.
 */
package com.talvazo.androidgolkunda.activity

import com.talvazo.androidgolkunda.model.CurrencyClass
import com.google.gson.reflect.TypeToken

class CurrencyArrayListType() : TypeToken<ArrayList<CurrencyClass>>() {

}
