/*
 * Holds one comment on a dynamic, together with its nested replies.
 */
package com.melritor.meitui.model

/**
 * As a data class, equals, hashCode and copy cover all fourteen fields, including the nested reply
 * list.
 */
data class CommentReply(
        val content: String,
        val createdAt: Long,
        val dynamicId: Int,
        val fromUserId: String,
        val headPortrait: String,
        val id: String,
        val isEredar: Int,
        val sort: String,
        val status: Int,
        val toUserId: String,
        val type: Int,
        val userDynamicReplyList: List<UserDynamicReply>,
        val userId: Int,
        val userName: String
)
