package com.melritor.meitui.model

/**点赞 */
class RequestLike(val id:String?)
