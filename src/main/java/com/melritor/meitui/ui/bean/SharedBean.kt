/*
 * Holds a share option's selection flag, text and image url; all are non-null with defaults.
 */
package com.melritor.meitui.ui.bean

class SharedBean(var isSelect: Boolean = false, var content: String = "", var imageUrl: String = "")
