/*
 * Immutable task entry with id, name, type and value; stutas is nullable, so readers must handle
 * null.
 */
package com.melritor.meitui.model

data class NetcelebTask(
    val id: Int,
    val name: String,
    val stutas: String?,
    val type: Int,
    val value: Int
)
