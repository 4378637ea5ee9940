package com.melritor.meitui.ui.Util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field in money form while typing: at most [digits] decimals (2 unless
 * setDigits says otherwise), "." alone becomes "0." and a leading 0 before another digit is
 * dropped, so "05" reads "5".
 */
class MoneyTextWatcher(private val editText: EditText) : TextWatcher {
    private var digits = 2

    fun setDigits(digits: Int): MoneyTextWatcher {
        this.digits = digits
        return this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val typed = s?.toString() ?: return
        var text = typed
        val dot = text.indexOf(".")
        if (dot >= 0 && text.length - dot - 1 > digits) {
            text = text.substring(0, dot + digits + 1)
        }
        if (text.startsWith(".")) {
            text = "0$text"
        }
        if (text.length > 1 && text.startsWith("0") && text[1] != '.') {
            text = text.substring(1)
        }
        if (text != typed) {
            editText.setText(text)
            editText.setSelection(text.length)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
