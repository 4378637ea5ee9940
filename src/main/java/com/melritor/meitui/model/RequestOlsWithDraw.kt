package com.melritor.meitui.model

//用户检测
class RequestOlsWithDraw(val recvAddr:String,val amount:String)
