package com.galmelix.frame.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

class PermissionUtils {
    companion object {
        /**
         * Returns true when already granted; otherwise asks for it (the answer goes to the
         * activity's onRequestPermissionsResult with requestCode) and returns false.
         */
        fun checkAndRequestPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
            return checkAndRequestMorePermissions(activity, arrayOf(permission), requestCode)
        }

        /**
         * Asks in one request for those of permissions not granted yet; true when none was missing.
         */
        fun checkAndRequestMorePermissions(activity: Activity?, permissions: Array<String>, requestCode: Int): Boolean {
            val denied = permissions.filter {
                ContextCompat.checkSelfPermission(activity!!, it) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                return true
            }
            ActivityCompat.requestPermissions(activity!!, denied.toTypedArray(), requestCode)
            return false
        }
    }
}
