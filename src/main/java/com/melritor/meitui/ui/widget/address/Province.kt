package com.melritor.meitui.ui.widget.address

/** A province of the server's area tree, with its cities, for CityPickerDialog. */
class Province {
    var areaId: String? = null
    var areaName: String = ""
    val cities: MutableList<City> = ArrayList()
}
