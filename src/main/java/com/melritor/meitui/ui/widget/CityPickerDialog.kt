/*
 * Lets the user pick a province, city and county from the Province list passed in, using three
 * NumberPickers. init fills the province wheel first, because showCities and showCounties read the
 * current picker values to find the lower levels. setNames rebuilds one wheel's range, labels and
 * selection. The confirm handler maps each wheel's value back into the lists with getOrNull.
 */
package com.melritor.meitui.ui.widget

import android.content.Context
import android.widget.NumberPicker
import android.widget.TextView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R
import com.melritor.meitui.ui.widget.address.City
import com.melritor.meitui.ui.widget.address.County
import com.melritor.meitui.ui.widget.address.Province

/**
 * Three wheels (province, city, county) over the given area tree. Turning a wheel refills the
 * ones below it; confirm hands the chosen entries to the listener (null where a level is empty)
 * and closes. The default entries, when given, are shown first.
 */
class CityPickerDialog(context: Context, private val provinces: ArrayList<Province>?,
                       private val defaultProvince: Province?, private val defaultCity: City?,
                       private val defaultCounty: County?,
                       private val listener: onCityPickedListener?) : BaseDialog(context) {

    private lateinit var provincePicker: NumberPicker
    private lateinit var cityPicker: NumberPicker
    private lateinit var countyPicker: NumberPicker

    override fun getResId(): Int {
        return R.layout.dialog_city_picker
    }

    override fun init() {
        provincePicker = findViewById(R.id.city_picker_province)
        cityPicker = findViewById(R.id.city_picker_city)
        countyPicker = findViewById(R.id.city_picker_county)
        val provinceList = provinces ?: ArrayList()
        // indexOf gives -1 when there is no default or it is not in the list; setNames turns that
        // into the first entry.
        setNames(provincePicker, provinceList.map { it.areaName }, provinceList.indexOf(defaultProvince))
        // Defaults are used only here; later wheel turns pass null, so the lower wheels go back to
        // their first entry.
        showCities(defaultCity, defaultCounty)
        provincePicker.setOnValueChangedListener { _, _, _ -> showCities(null, null) }
        cityPicker.setOnValueChangedListener { _, _, _ -> showCounties(null) }
        findViewById<TextView>(R.id.city_picker_confirm).setOnClickListener {
            // With an empty province list the wheel sits on 0, and getOrNull gives null.
            val province = provinceList.getOrNull(provincePicker.value)
            val city = province?.cities?.getOrNull(cityPicker.value)
            listener?.onPicked(province, city, city?.counties?.getOrNull(countyPicker.value))
            dismiss()
        }
        findViewById<TextView>(R.id.city_picker_cancel).setOnClickListener { dismiss() }
    }

    private fun showCities(selected: City?, selectedCounty: County?) {
        // Reads the province wheel's current value, so the province wheel must already be filled.
        val cities = provinces?.getOrNull(provincePicker.value)?.cities ?: ArrayList()
        setNames(cityPicker, cities.map { it.areaName }, cities.indexOf(selected))
        showCounties(selectedCounty)
    }

    private fun showCounties(selected: County?) {
        val counties = provinces?.getOrNull(provincePicker.value)?.cities?.getOrNull(cityPicker.value)?.counties ?: ArrayList()
        setNames(countyPicker, counties.map { it.areaName }, counties.indexOf(selected))
    }

    /** An empty level shows one blank entry. */
    private fun setNames(picker: NumberPicker, names: List<String>, selected: Int) {
        // The old labels are cleared before the range changes, so a label array of the old size is
        // never held against a new range.
        picker.displayedValues = null
        picker.minValue = 0
        // Example: three names give 0..2; no names give 0..0, with one blank label.
        picker.maxValue = maxOf(names.size - 1, 0)
        picker.displayedValues = if (names.isEmpty()) arrayOf("") else names.toTypedArray()
        // -1 (no match) becomes 0, the first entry.
        picker.value = maxOf(selected, 0)
        picker.wrapSelectorWheel = false
    }

    interface onCityPickedListener {
        fun onPicked(province: Province?, city: City?, county: County?)
    }
}
