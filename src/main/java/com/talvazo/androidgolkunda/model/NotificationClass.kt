package com.talvazo.androidgolkunda.model

/**
 * Strings start empty, but date starts null and needs a null check.
 */
class NotificationClass {
    var notificationId = 0
    var GrpGroupNo = 0
    var NotificationType = 0
    var GrpGroupName = ""
    var OrderCategoryId = ""
    var OrderCategoryName = ""
    var title: String? = ""
    var description: String? = ""
    var imgUrl: String? = ""
    var date: String? = null
    var StyleCode: String? = ""
}
