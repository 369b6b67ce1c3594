/*
 * Mutable holder for a user's numeric id, name, email and contact text.
 */
package com.talvazo.androidgolkunda.model

class AssignUserClass
{
    var userId: Int = 0
    var userFullName: String = ""
    var userEmail: String = ""
    var userContact: String = ""
    // The selection flag is a String rather than a Boolean, empty by default.
    var isSelect: String =""
}
