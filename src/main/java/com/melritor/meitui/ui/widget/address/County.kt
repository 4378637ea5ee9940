package com.melritor.meitui.ui.widget.address

/** A county (district) of a City. */
class County {
    var areaId: String? = null
    var areaName: String = ""
}
