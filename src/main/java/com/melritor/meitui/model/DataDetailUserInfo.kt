/*
 * Holds one detail record as an immutable Kotlin data class, so its equality, hashing, copy and
 * toString are generated from every constructor property.
 */
package com.melritor.meitui.model

/**
 * Only age is nullable; every other property, including the uuserEnjoyPlayings list and videoMeta,
 * must be given a non-null value at construction.
 */
data class DataDetailUserInfo(
    val birthday: String,
    val commentsNumer: Int,
    val content: String,
    val createdAt: Long,
    val fileName: String,
    val greatNumber: Int,
    val headPortrait: String,
    val headPortraitId: String,
    val id: Int,
    val imgId: Int,
    val isAttention: Int,
    val isEredar: String,
    val age: String?,
    val isLike: Int,
    val nickName: String,
    val playAuth: String,
    val playMoney: String,
    val roughSketchImgUrl: String,
    val sex: String,
    val status: Int,
    val type: Int,
    val updatedAt: String,
    val urls: String,
    val userId: Int,
    val uuserEnjoyPlayings: List<UuserEnjoyPlaying1>,
    val uuserEnjoys: Int,
    val videoId: String,
    val videoMeta: VideoMeta1,
    val videoUrls: String
)
