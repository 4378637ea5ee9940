/*
 * Holds one page of ExchangeYuanLiDetail records with their paging counts.
 */
package com.melritor.meitui.model

data class DataExchangeYuanLi(
    val current: Int,
    val pages: Int,
    val records: List<ExchangeYuanLiDetail>,
    val size: Int,
    val total: Int
)
