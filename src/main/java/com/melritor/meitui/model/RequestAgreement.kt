package com.melritor.meitui.model

//政策协议
class RequestAgreement(val type:String? = null)
