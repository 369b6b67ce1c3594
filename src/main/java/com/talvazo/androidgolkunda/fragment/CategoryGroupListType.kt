/*
 * Gson type token for reading a JSON array as a list of CategoryCollectionClass rows.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.CategoryCollectionClass
import com.google.gson.reflect.TypeToken

internal class CategoryGroupListType : TypeToken<ArrayList<CategoryCollectionClass>>()
