/*
 * Holds one area node, and subordinateList nests child nodes of this same type, forming a tree of
 * areas.
 */
package com.melritor.meitui.model

data class DataGetAreaList(
    val id: Int,
    val name: String,
    val nikename: Any,
    val parentId: Int,
    val phone: Any,
    val subordinateList: List<DataGetAreaList>,
    val type: Int,
    val updatedAt: Any,
    val userId: Any
)
