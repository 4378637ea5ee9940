/*
 * Centered busy dialog that a touch outside does not cancel. Its text can be set before or after
 * the dialog is created.
 */
package com.galmelix.frame.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.galmelix.frame.R

class LoadingDialog(context: Context?) : Dialog(context!!, R.style.DialogStyle) {
    /**
     * Keeps the text so onCreate can apply it when setText ran before the view existed.
     */
    private var mText = ""

    fun setText(text: String): LoadingDialog {
        mText = text
        findViewById<TextView>(R.id.textView)?.text = text
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_busy_loading)
        setCanceledOnTouchOutside(true)
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
        // This overrides the true set above, so a touch outside never cancels the dialog.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.textView)?.text = mText
    }
}
