/*
 * Version entry record where extendParams is typed Any, so any value type fits.
 */
package com.melritor.meitui.model

data class DataVersionUpdate(
    val createdAt: Int,
    val extendParams: Any,
    val id: Int,
    val isConstraint: Int,
    val message: String,
    val platform: Int,
    val url: String,
    val version: String
)
