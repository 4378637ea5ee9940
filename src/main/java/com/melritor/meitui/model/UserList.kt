/*
 * Holds one page of Record1 entries with its paging counters.
 */
package com.melritor.meitui.model

data class UserList(
    val current: Int,
    val pages: Int,
    val records: List<Record1>,
    val size: Int,
    val total: Int
)
