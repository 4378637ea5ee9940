/*
 * Holds a selectable pay option with its text and id, unselected by default.
 */
package com.melritor.meitui.ui.bean

class DialogPayWayBean(var isSelect: Boolean? = false, var content: String? = null, var id: Int? = null)
