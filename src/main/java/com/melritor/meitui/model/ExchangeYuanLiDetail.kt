/*
 * Immutable data class holding one entry's ids, type, comment, creation time, integer balance and
 * fractional value.
 */
package com.melritor.meitui.model

data class ExchangeYuanLiDetail(
    val balance: Int,
    val comment: String,
    val createTime: Int,
    val everydayTaskId: Int,
    val id: Int,
    val type: Int,
    val userId: Int,
    val value: Double
)
