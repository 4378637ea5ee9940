/*
 * Holds one task record, mostly as read-only strings, with a nested DataOwnerTask and an age that
 * may be null.
 */
package com.melritor.meitui.model

/**
 * isCheck is the only mutable field and starts false unless the caller passes a value.
 */
class DataTask(
    val id: String,
    val missionId: String,
    val synopsis: String,
    val status: String,
    val bonus: String,
    val bonusBig: String,
    val createdAt: String,
    val updatedAt: String,
    val missionName: String,
    val userNickName: String,
    val uuserId: String,
    val quotaTotal: String,
    val quotaRemain: String,
    var isCheck: Boolean = false,
    val urls: String,
    val bbMission: DataOwnerTask,
    val headPortrait: String,
    val age: String?
)
