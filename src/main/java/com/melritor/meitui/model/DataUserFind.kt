/*
 * Pairs a UserInfo with a waitAccount string, both read-only and non-null.
 */
package com.melritor.meitui.model

class DataUserFind(
    val waitAccount: String,
    val user: UserInfo
)
