/*
 * Holds one content record in which every field, flags and timestamps included, is a String.
 */
package com.melritor.meitui.model

/**
 * A plain class, so equality is by reference; only contents is nullable, and it defaults to null.
 */
class DataAgreement(
        val id: String,
        val parentId: String,
        val categoryId: String,
        val sort: String,
        val title: String,
        val shortTitle: String,
        val synopsis: String,
        val keywords: String,
        val isRecommended: String,
        val isPush: String,
        val createdAt: String,
        val updatedAt: String,
        val onlineStartAt: String,
        val onlineEndAt: String,
        val pushAt: String,
        val isDisabled: String,
        val isDeleted: String,
        val contents: String? = null,
        val extraData: String
)
