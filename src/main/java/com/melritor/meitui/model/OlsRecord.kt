/*
 * Immutable record holding ids, a txhash, coin name, address, type, source, integer status,
 * creation time and a decimal num.
 */
package com.melritor.meitui.model

data class OlsRecord(
    val id:Int,
    val txhash: String,
    val status: Int,
    val createdAt: Int,
    val uuserId: Int,
    val coinname: String,
    val addr: String,
    val type: String,
    val num: Double,
    val source: String
)
