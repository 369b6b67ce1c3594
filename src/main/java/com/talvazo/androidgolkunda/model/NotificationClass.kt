/*
 * Mutable holder for one notification; numeric fields start at 0, most strings start empty, and
 * date starts null.
 */
package com.talvazo.androidgolkunda.model

class NotificationClass {
    var notificationId = 0
    var grpGroupNo = 0
    var notificationType = 0
    var grpGroupName = ""
    var orderCategoryId = ""
    var orderCategoryName = ""
    var title: String? = ""
    var description: String? = ""
    var imgUrl: String? = ""
    var date: String? = null
    var styleCode: String? = ""
}
