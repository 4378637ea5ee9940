package com.melritor.meitui.model

//提现
class RequestRechargeWithdraw(val name:String? = null,val phone:String? = null,val remark:String? = null,val type:String? = null,val amountBig:String? = null, val accountType:String? =null,val payType:String? = null)
