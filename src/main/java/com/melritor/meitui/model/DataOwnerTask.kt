/*
 * Holds task fields as strings, each defaulting to empty, so an instance can be built from only
 * some arguments.
 */
package com.melritor.meitui.model

class DataOwnerTask(
    val id: String = "",
    val name: String = "",
    val synopsis: String = "",
    val bonusTotal: String = "",
    val bonusBig: String = "",
    val quotaTotal: String = "",
    val quotaRemain: String = "",
    val status: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val userName: String = "",
    val phone: String = "",
    val rate: String = "",
    val singleMoney: String = "",
    val uuserId: String = "",
    val urls: String = "",
    val isParticipation: String = "",
    val bbUserHasMission: DataTask? = null
)
