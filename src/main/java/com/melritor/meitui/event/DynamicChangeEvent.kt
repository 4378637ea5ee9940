package com.melritor.meitui.event

/**
 * @ description : 动态发生改变
 */
class DynamicChangeEvent(val id: String, val type: Int, val action: Int) {

}
