package com.melritor.meitui.ui.activity

import android.text.Editable
import android.text.TextWatcher

/** Keeps a comment typed on the dynamic detail screen to at most 200 characters. */
class CommentInputTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length)
        }
    }

    companion object {
        private const val MAX_LENGTH = 200
    }
}
