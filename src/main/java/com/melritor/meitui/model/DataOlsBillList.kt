/*
 * Bundles OlsRecord records with four integers, compared by value as a data class.
 */
package com.melritor.meitui.model

data class DataOlsBillList(
    val current: Int,
    val pages: Int,
    val records: List<OlsRecord>,
    val size: Int,
    val total: Int
)
