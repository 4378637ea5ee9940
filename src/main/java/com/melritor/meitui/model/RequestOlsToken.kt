package com.melritor.meitui.model

//转出
class RequestOlsToken(val userId:Int,val recvAddr:String,val amount:String)
