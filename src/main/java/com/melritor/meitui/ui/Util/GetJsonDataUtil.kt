package com.melritor.meitui.ui.Util

import android.content.Context
import java.io.IOException

class GetJsonDataUtil {
    /** Reads a text file from the app's assets, e.g. "province.json"; "" when it cannot be read. */
    fun getJson(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            ""
        }
    }
}
