package com.melritor.meitui.model

/**
 * 删除动态
 */
class RequestDelete(val ids:String?)
