/*
 * Base for dialogs that use the shared DialogStyle. onCreate sets the subclass layout, centers the
 * window with a transparent background, and then calls init().
 */
package com.galmelix.frame.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import com.galmelix.frame.R

abstract class BaseDialog constructor(context: Context) : Dialog(context, R.style.DialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init() runs after this, so subclasses can find views in getResId().
        setContentView(getResId())
        setCanceledOnTouchOutside(true)
        val lp = window?.attributes
        lp?.gravity = getGravity()
        window?.attributes = lp
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        init()
    }

    abstract fun getResId(): Int

    abstract fun init()

    /**
     * This method is not open, so every subclass is centered; onCreate reads it only once.
     */
    fun getGravity(): Int {
        return Gravity.CENTER
    }
}
