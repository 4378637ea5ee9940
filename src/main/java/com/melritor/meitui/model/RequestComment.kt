package com.melritor.meitui.model

//评论
class RequestComment(val dynamicId:String?,val content:String)
