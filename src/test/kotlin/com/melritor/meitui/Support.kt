package com.melritor.meitui

import android.app.Activity
import android.os.Looper
import apiserver.ApiServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The API stand-in that all tests and the start share (one per JVM). */
val server: ApiServer get() = ApiServer.shared()

/** Runs the main looper until [done] holds, while the stand-in answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting")
}

/** Launches the activity that [from] started last, as Android would; null when it started none. */
@Suppress("UNCHECKED_CAST")
fun next(from: Activity): Activity? {
    val intent = shadowOf(from).nextStartedActivity ?: return null
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}
