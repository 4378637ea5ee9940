package com.galmelix.frame.utils

import android.widget.Toast
import com.galmelix.frame.BaseApp

class ToastUtils {
    companion object {
        /**
         * Short toast through the application context, so callers need no context of their own.
         */
        fun showToast(msg: String) {
            Toast.makeText(BaseApp.instance, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
