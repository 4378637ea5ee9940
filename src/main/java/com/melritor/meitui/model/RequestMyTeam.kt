package com.melritor.meitui.model

//我的团队
class RequestMyTeam(val page:Int? = null,val size:Int? = null,val levelType:String? =null)
