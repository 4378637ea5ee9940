package com.melritor.meitui.ui.Util

import com.melritor.meitui.Utils.TimeUtils
import java.util.Calendar

object TimeUtil {
    /**
     * Formats an Int or Long timestamp in epoch seconds as "yyyy-MM-dd HH:mm", the same way
     * TimeUtils.getTimeString does for String timestamps. A null time gives "".
     */
    @JvmStatic
    fun getTimeSecond(time: Number?): String {
        return if (time == null) "" else TimeUtils.getTimeString(time.toString())
    }

    /** Age in whole years this calendar year for a birth year such as "1995"; "" if it is not a number. */
    @JvmStatic
    fun getUserAge(birthYear: String): String {
        val year = birthYear.trim().toIntOrNull() ?: return ""
        return (Calendar.getInstance().get(Calendar.YEAR) - year).toString()
    }
}
