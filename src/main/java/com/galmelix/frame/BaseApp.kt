/*
 * Stores the running Application in a static field once onCreate runs.
 */
package com.galmelix.frame

import android.app.Application

open class BaseApp : Application() {
    companion object {
        lateinit var instance: BaseApp
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
