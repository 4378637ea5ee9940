package com.melritor.meitui.model

//关注
class RequestAttention(val toUserId:String? = "")
