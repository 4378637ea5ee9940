package com.melritor.meitui.model

//手机密码登录
class RequestLogin(val wxOpenId:String? = null,val phone:String? = null,val code:String? = null,val fristCode:String? = null,val lastCode:String? =null,val invitationCode:String? =null,val areaCode:String? =null,val type:String? = null)
