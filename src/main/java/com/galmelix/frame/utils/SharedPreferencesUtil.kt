package com.galmelix.frame.utils

import android.content.Context

/**
 * Key-value settings in one preferences file. Values keep their type: getData returns the stored
 * value, or the default when the key is missing, with the default's type.
 */
class SharedPreferencesUtil {
    companion object {
        private const val FILE_NAME = "share_data"

        /**
         * A null value removes the key, so the next getData returns its default.
         */
        @JvmStatic
        fun saveData(context: Context?, key: String, value: Any?) {
            val editor = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
            when (value) {
                null -> editor.remove(key)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.putString(key, value.toString())
            }
            editor.apply()
        }

        @JvmStatic
        fun getData(context: Context?, key: String, defValue: Any): Any {
            val sp = context!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            return when (defValue) {
                is Int -> sp.getInt(key, defValue)
                is Boolean -> sp.getBoolean(key, defValue)
                is Float -> sp.getFloat(key, defValue)
                is Long -> sp.getLong(key, defValue)
                else -> sp.getString(key, defValue.toString()) ?: defValue.toString()
            }
        }
    }
}
