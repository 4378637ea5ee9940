package com.melritor.meitui.model

//忘记支付密码
class RequestForgetPayPswInfo(val phone:String? = null,val code:String? = null,val fristCode:String? = null,val lastCode:String? =null)
