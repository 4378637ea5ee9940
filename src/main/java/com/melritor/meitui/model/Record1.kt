/*
 * Holds one record of account, location, login, referral and credential fields as a single
 * immutable value.
 */
package com.melritor.meitui.model

/**
 * As a data class, its equals, hashCode, toString and copy use all thirty-six constructor
 * properties; none is nullable or has a default, so every field must be supplied when building an
 * instance.
 */
data class Record1(
    val alipayId: String,
    val areaId: Int,
    val areaName: String,
    val birthday: String,
    val cityId: Int,
    val cityName: String,
    val createdAt: Int,
    val deletedAt: String,
    val distributeRole: String,
    val email: String,
    val headPortrait: String,
    val id: Int,
    val invitationCode: String,
    val isDeleted: Int,
    val isDisabled: Int,
    val isEredar: Int,
    val level: Int,
    val loginAt: String,
    val loginDeviceId: String,
    val loginIp: String,
    val nickName: String,
    val parentId: Int,
    val parentNikename: String,
    val password: String,
    val path: String,
    val payPassword: String,
    val phone: String,
    val provinceId: Int,
    val provinceName: String,
    val qqOpenId: String,
    val salt: String,
    val sex: Int,
    val updatedAt: String,
    val username: String,
    val wechat: String,
    val wxOpenId: String
)
