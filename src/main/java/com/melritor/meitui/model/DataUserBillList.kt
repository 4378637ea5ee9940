/*
 * Holds Record entries with four Int counters, and as a data class its equality compares all five
 * fields.
 */
package com.melritor.meitui.model

data class DataUserBillList(
    val current: Int,
    val pages: Int,
    val records: List<Record>,
    val size: Int,
    val total: Int
) {
}
