/*
 * Gson type token capturing ArrayList<CurrencyClass>, so the generic type survives erasure.
 */
package com.talvazo.androidgolkunda.activity

import com.talvazo.androidgolkunda.model.CurrencyClass
import com.google.gson.reflect.TypeToken

class CurrencyListType : TypeToken<ArrayList<CurrencyClass>>()
