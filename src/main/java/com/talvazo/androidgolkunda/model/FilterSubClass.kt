/*
 * Mutable filter entry with category names, string and Int ids, and tone, sub-item and group
 * numbers, defaulting to empty or zero.
 */
package com.talvazo.androidgolkunda.model

class FilterSubClass {
    var countName = ""
    var orderCategoryName = ""
    var orderCategoryId = ""
    var orderCategoryIdSJE = ""
    var orderCategoryGroupId = 0
    var orderCategoryGroupIdSJE = 0
    var toneNo = 0
    var subItmNo = 0
    var grpGroupNo = 0
}
