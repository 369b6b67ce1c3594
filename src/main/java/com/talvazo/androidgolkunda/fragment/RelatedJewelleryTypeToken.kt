/*
 * Gson type token that captures ArrayList<ProductClass.ProductListData>, so a JSON array can be
 * parsed into a typed list of products despite erasure.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.ProductClass
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class RelatedJewelleryTypeToken : TypeToken<ArrayList<ProductClass.ProductListData>>()
