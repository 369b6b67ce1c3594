/*
 * Gson type token giving the generic type ArrayList<CategoryCollectionClass> for deserializing.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.CategoryCollectionClass
import com.google.gson.reflect.TypeToken

internal class CollectionGroupListType : TypeToken<ArrayList<CategoryCollectionClass>>()
