/*
 * Stand-in for the andex library's toast extensions (com.kotlinthree.andex.component), written for
 * this project from the calls its code makes: shows a short toast from a Context or a Fragment.
 */
package com.kotlinthree.andex.component

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(message: CharSequence) {
    activity?.toast(message)
}
