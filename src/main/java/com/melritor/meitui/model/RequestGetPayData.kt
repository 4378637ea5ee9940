package com.melritor.meitui.model

//支付下单
class RequestGetPayData(val amount:String?,val payType:Int?,val playType:Int?,val dynamicId:String?)
