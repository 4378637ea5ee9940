/*
 * One page of RewardPeople records, plus the paging counters describing it.
 */
package com.melritor.meitui.model

data class RewardPeopleList(
    val current: Int,
    val pages: Int,
    val records: List<RewardPeople>,
    val size: Int,
    val total: Int
)
