/*
 * Groups two user-list objects, a parent's id and name, and three counts stored as strings; only
 * userList may be null.
 */
package com.melritor.meitui.model

data class MyTeamList(
    val fistUserList: FistUserList,
    val parentId: String,
    val parentName: String,
    val fristNums: String,
    val twoNums: String,
    val teamNums: String,
    val twoUserList: TwoUserList,
    val userList: UserList?
)
