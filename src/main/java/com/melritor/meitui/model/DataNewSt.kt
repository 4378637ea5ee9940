/*
 * Holds id, missionId, synopsis and userNickName, all as non-null strings.
 */
package com.melritor.meitui.model

class DataNewSt(
    val id: String,
    val missionId: String,
    val synopsis: String,
    val userNickName: String
)
