/*
 * Carries one dynamic record with its author and video fields; the two counts, isLike, isAttention
 * and uuserEnjoys are vars, so they can be changed in place.
 */
package com.melritor.meitui.model

/**
 * As a data class, equals and hashCode include the var properties, so changing one of them changes
 * its hash.
 */
data class DataDynamic(
    val area: String,
    val city: Int,
    var commentsNumer: Int,
    val content: String,
    val createdAt: String,
    var greatNumber: Int,
    val id: Int,
    val imgId: Any,
    val province: Int,
    val type: Int,
    val updatedAt: String,
    val urls: String,
    val userId: Int,
    val isEredar: Int,
    val nickName: String,
    val headPortrait: String,
    val birthday: String,
    val sex: Int,
    var isLike: Int,
    var isAttention: Int,
    val uuserEnjoyPlayings : MutableList<UuserEnjoyPlaying>,
    val videoId: String,
    var uuserEnjoys : String,
    val videoMeta: VideoMeta,
    val videoUrls: String,

    val age: String,

)
