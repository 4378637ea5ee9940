/*
 * Plain holder for one record; amount and payTime stay strings, exceptionalType an Int.
 */
package com.melritor.meitui.model

class UuserEnjoyPlaying(
    val id: String,
    val userId: String,
    val playUrls: String,
    val nickName: String,
    val playUserNickeName: String,
    val payTime: String,
    val amount: String,
    val exceptionalType: Int
)
