package com.melritor.meitui.model

//赚钱明细
class RequestGetBillList(val source:String,val page:String,val size:String,val type:String)
