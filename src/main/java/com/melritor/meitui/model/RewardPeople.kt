/*
 * Holds one reward record as an immutable value; the generated equality, hashing and copy use all
 * eighteen properties, and only birthday and sex may be null.
 */
package com.melritor.meitui.model

data class RewardPeople(
    val amount: String,
    val createdAt: Long,
    val dynamicId: String,
    val exceptionalType: Int,
    val id: Int,
    val nickName: String,
    val orderNo: String,
    val payTime: Int,
    val payType: Int,
    val playUrls: String,
    val playUserId: Int,
    val playUserNickeName: String,
    val status: Int,
    val updatedAt: String,
    val userId: Int,
    val birthday: String?,
    val sex: String?,
    val userUrls: String
)
