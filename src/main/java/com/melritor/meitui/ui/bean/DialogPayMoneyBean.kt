/*
 * Holds a selectable pay amount; unselected with zero amount by default.
 */
package com.melritor.meitui.ui.bean

class DialogPayMoneyBean(var isSelect: Boolean? = false, var num: Int? = 0)
