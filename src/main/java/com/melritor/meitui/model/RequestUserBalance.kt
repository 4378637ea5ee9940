/*
 * Data class, so equality, hashing, toString and copy come from its three values.
 */
package com.melritor.meitui.model

data class RequestUserBalance (
    val balanceList: List<Balance>,
    val user: User,
    val waitAccount: Int?   //待入账
)
