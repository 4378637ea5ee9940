package com.melritor.meitui.ui.Util

import java.util.Locale

object Widget {
    /** Shows an amount with two decimals, e.g. 12.5 gives "12.50" and -3.456 gives "-3.46"; null counts as 0. */
    @JvmStatic
    fun StayTwoDecimal(value: Double?): String {
        return String.format(Locale.US, "%.2f", value ?: 0.0)
    }
}
