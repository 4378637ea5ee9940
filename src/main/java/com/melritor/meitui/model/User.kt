/*
 * Holds one user's account record as a read-only value carrying identity, contact, location,
 * invitation and login details, all set once through the constructor.
 */
package com.melritor.meitui.model

/**
 * As a data class, its equality, hashCode, toString and copy cover every constructor property;
 * properties typed Any take any non-null value, so readers must check or cast them before use.
 */
data class User(
        val alipayId: Any,
        val areaId: Any,
        val areaName: Any,
        val birthday: String,
        val cityId: Any,
        val cityName: Any,
        val createdAt: Int,
        val deletedAt: Any,
        //分销角色
        val distributeRole: String,
        val email: Any,
        val headPortrait: Any,
        val id: Int,
        val imgId: Int,
        val invitationCode: String,
        val invitationNum: Int,
        val isDeleted: Any,
        val isDisabled: Int,
        val isEredar: Int,
        val level: Any,
        val loginAt: Any,
        val loginDeviceId: Any,
        val loginIp: Any,
        val nickName: String,
        val parentId: Any,
        val parentNikename: Any,
        val password: Any,
        val path: Any,
        val payPassword: Any,
        val phone: String,
        val provinceId: Any,
        val provinceName: Any,
        val qqOpenId: Any,
        val qrcodeId: Any,
        val qrcodeUrl: Any,
        val salt: Any,
        val sex: Int,
        val updatedAt: Any,
        val username: Any,
        val waitMissionNums: Any,
        val wechat: Any,
        val wxOpenId: Any
)
