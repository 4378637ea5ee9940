package com.melritor.meitui

import android.app.Activity
import android.os.Looper
import com.melritor.meitui.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: the API stand-in on this machine (the build points meitui.rootPath at it), the App
 * (Robolectric creates it), then the launcher activity past its splash delay; prints the screen
 * that then shows. README: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() = println("Screen shown: " + launch().javaClass.simpleName)

    companion object {
        fun launch(): Activity {
            server
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
            return next(splash)!!
        }
    }
}
