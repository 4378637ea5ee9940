/*
 * One page of Record1 entries, with the same paging counters as RewardPeopleList.
 */
package com.melritor.meitui.model

data class TwoUserList(
    val current: Int,
    val pages: Int,
    val records: List<Record1>,
    val size: Int,
    val total: Int
)
