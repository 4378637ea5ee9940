/*
 * Holds a compile-time debug flag, fixed to true.
 */
package com.melritor.meitui.ui

class AppSetting {
    companion object {
        const val isDebug = true
    }
}
