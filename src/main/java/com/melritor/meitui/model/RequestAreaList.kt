package com.melritor.meitui.model

//获取地址列表
class RequestAreaList(val type:String)
