/*
 * Gson type token for the Count array; its first entry gives the total.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.ProductClass
import com.google.gson.reflect.TypeToken

internal class ProductListGroupListTypeCount : TypeToken<ArrayList<ProductClass.Count>>()
