package com.melritor.meitui.model

/**
 * 绑定邀请码
 */
class RequestInvitationCode(val invitationCode:String)
