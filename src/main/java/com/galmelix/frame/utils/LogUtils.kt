/*
 * Thin wrappers over android.util.Log that send verbose and error messages, including full
 * Throwable stack traces, under one fixed tag.
 */
package com.galmelix.frame.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

class LogUtils {

    /**
     * 封装日志输出。
     */
    companion object {
        private val TAG = "RgLog"

        fun v(message: String) {
            Log.v(TAG, message)
        }

        fun e(message: String) {
            Log.e(TAG, message)
        }

        /**
         * 将 Throwable 内容以 error 方式输出到日志。
         * @param e Throwable
         */
        fun e(e: Throwable) {
            // The stack trace is rendered to a string so it is logged as one error entry.
            val writer = StringWriter()
            e.printStackTrace(PrintWriter(writer))
            Log.e(TAG, writer.toString())
        }
    }
}
