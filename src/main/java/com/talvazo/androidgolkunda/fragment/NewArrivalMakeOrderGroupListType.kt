/*
 * Gson type token. onTabsLoaded uses it to read every tab answer as CategoryCollectionClass rows.
 */
package com.talvazo.androidgolkunda.fragment

import com.talvazo.androidgolkunda.model.CategoryCollectionClass
import com.google.gson.reflect.TypeToken

internal class NewArrivalMakeOrderGroupListType :
    TypeToken<ArrayList<CategoryCollectionClass>>()
