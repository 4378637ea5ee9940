/*
 * Data class pairing a list of Record1 records with the current, pages, size and total counters.
 */
package com.melritor.meitui.model

data class FistUserList(
    val current: Int,
    val pages: Int,
    val records: List<Record1>,
    val size: Int,
    val total: Int
)
