/*
 * Formats timestamp strings as local date text and returns the raw input unchanged whenever
 * parsing fails, for example "abc".
 */
package com.melritor.meitui.Utils

import java.text.SimpleDateFormat

class TimeUtils {
    companion object {
        //时间戳转字符串
        fun getTimeString(timestamp: String): String {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // This input is in seconds, so "90" becomes 90000 ms; getDateString below takes
                // milliseconds as they are.
                val millis = timestamp.toLong() * 1000
                return sdf.format(java.sql.Date(millis))
            } catch (e: Exception) {
                return timestamp
            }
        }
        fun getDateString(timestamp: String): String {
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val millis = timestamp.toLong()
                return sdf.format(java.sql.Date(millis))
            } catch (e: Exception) {
                return timestamp
            }
        }
    }
}
