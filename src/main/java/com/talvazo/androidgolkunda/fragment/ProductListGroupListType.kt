/*
 * Gson type token that reads the Data array of a list answer into product rows.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.ProductClass
import com.google.gson.reflect.TypeToken

internal class ProductListGroupListType : TypeToken<ArrayList<ProductClass.ProductListData>>()
