package com.melritor.meitui.model

//获取验证码
class RequestGetCode(val phone:String? = null,val areaCode:String? =null)
