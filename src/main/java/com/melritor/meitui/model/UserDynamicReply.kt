/*
 * Immutable reply record tied to a commentId and dynamicId; its user ids are Strings, unlike the
 * Int user ids in RewardPeople.
 */
package com.melritor.meitui.model

data class UserDynamicReply(
    val commentId: Int,
    val createdAt: Long,
    val dynamicId: Int,
    val id: Int,
    val reply: String,
    val status: Int,
    val toUserId: String,
    val toUserName: String,
    val userId: String,
    val userName: String
)
