package com.melritor.meitui.model

//获取子级评论
class RequestConmmentReply(val page:Int? = null,val size:Int? = null,val dynamicId:String? = null)
