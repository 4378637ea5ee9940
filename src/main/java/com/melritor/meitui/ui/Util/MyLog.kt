package com.melritor.meitui.ui.Util

import com.galmelix.frame.utils.LogUtils

/**
 * The app's debug log, a static front for the frame's LogUtils (one error-level entry per call)
 * that Java callers such as HttpApi can call without ".Companion".
 */
object MyLog {
    @JvmStatic
    fun e(message: String) {
        LogUtils.e(message)
    }
}
