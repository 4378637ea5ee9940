package com.melritor.meitui.ui.widget.address

/** A city of a Province, with its counties. */
class City {
    var areaId: String? = null
    var areaName: String = ""
    val counties: MutableList<County> = ArrayList()
}
