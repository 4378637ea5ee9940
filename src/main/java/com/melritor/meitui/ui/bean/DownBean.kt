/*
 * Pairs a name with a selection flag; both default to null.
 */
package com.melritor.meitui.ui.bean

class DownBean(var isSelect: Boolean? = null, var name: String? = null)
