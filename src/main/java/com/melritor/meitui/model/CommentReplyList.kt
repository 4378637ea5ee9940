/*
 * One page of comment replies, with the counters current, pages, size and total.
 */
package com.melritor.meitui.model

data class CommentReplyList(
        val current: Int,
        val pages: Int,
        val records: List<CommentReply>,
        val size: Int,
        val total: Int
)
