package com.melritor.meitui.model

/**
 * 带分页的请求体
 */
class RequestPager (val page:String,val size:String, val missionId:String? = null,val participateType:String? = null,val ponsorType:String? = null,val province:String? = null,val city:String? = null,val userId:String? =null,val type:String? = null,val content:String? =null,val mydynamic:String? =null)
