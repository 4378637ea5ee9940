/*
 * Lets callers receive a TextView through one implemented callback method.
 */
package com.melritor.meitui.ext

import android.widget.TextView

interface Callback {
    fun callback(textView: TextView)
}
