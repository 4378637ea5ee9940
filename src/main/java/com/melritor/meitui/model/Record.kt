/*
 * Holds one entry pairing an old and new value with an amount, source, type and integer
 * timestamps.
 */
package com.melritor.meitui.model

/**
 * Only newValueBig is nullable, so every other field must be supplied on construction.
 */
data class Record(
    val amount: Int,
    val amountBig: Double,
    val createdAt: Int,
    val id: Int,
    val newValue: String,
    val oldValue: String,
    val oldValueBig: Double,
    val source: String,
    val type: String,
    val updatedAt: Int,
    val uuserId: Int,
    val newValueBig: Double?
)
