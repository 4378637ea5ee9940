/*
 * Static helpers for app-wide tasks: refreshing the user profile over Retrofit when a login token
 * is stored, holding a partial CPU wake lock for one minute, writing a bitmap as a PNG under
 * external storage and optionally announcing it to the media scanner, and reading the version
 * name. The helpers keep no state of their own.
 */
package com.melritor.meitui

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.PowerManager
import android.webkit.MimeTypeMap
import com.galmelix.frame.BaseApp
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.model.UserInfo
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.weight.AppManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import retrofit2.Response

class AppUtils {
    companion object {

        //获取用户信息
        fun loadUserInfo(context: Context) {
            // The token is read with an empty default, and an empty token means no request is
            // sent.
            var token = SharedPreferencesUtil.getData(context, "token", "") as String
            if (token.isNotEmpty()) {
                HttpApi.getInstance().httpInterface.userInfo.enqueue(object : BaseCallback<ResponseData<UserInfo>>() {
                    override fun onSuccess(response: Response<ResponseData<UserInfo>>) {
                        // The body's data is passed to AppManager even when it is null; only the
                        // log line below is guarded.
                        AppManager.getInstance().SaveUserData(response.body()?.data)
                        var userInfo = response.body()?.data
                        if (userInfo != null) {
                            MyLog.e("userInfo======" + userInfo.isEredar)
                        }
                    }
                });
            }
        }


        //保持CPU唤醒
        fun wakeLock(activity: Activity) {
            // The cast is nullable, so if the power service is missing, no lock is acquired and no
            // exception is thrown.
            val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
            var mWakeLock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, activity.javaClass.canonicalName)
            // The lock object is not returned to the caller, so it is acquired with a timeout that
            // releases it after the 60 s code countdown.
            mWakeLock?.acquire(60 * 1000L)
        }

        /**
         * 保存图片到 images 文件夹
         * @param bmp
         * @param isGallery 是否需要刷新图片到相册
         */
        fun saveBitmapToFile(bmp: Bitmap?, isGallery: Boolean = false): String {
            // The folder sits at the root of external storage, and mkdir creates only this last
            // segment.
            var appDir = File(Environment.getExternalStorageDirectory().path + "/images")
            // The name carries the current millisecond, so two saves in the same millisecond share
            // one path and the later save overwrites the earlier.
            val fileName = appDir.getPath() + "/img_" + System.currentTimeMillis() + ".png"

            try {
                if (!appDir.exists()) {
                    appDir.mkdir()
                }
                val file = File(fileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
                val fos = BufferedOutputStream(FileOutputStream(file))
                // A null bitmap writes nothing, which leaves an empty file whose path is still
                // returned.
                bmp?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()

                if (isGallery) {
                    // 把文件插入到系统图库
                    val fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
                    var mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl)
                    MediaScannerConnection.scanFile(BaseApp.instance, arrayOf(file.absolutePath), arrayOf(mimeTypeFromExtension), null)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The caller learns of the failure instead of getting a path to a missing file.
                throw e
            }
            return fileName
        }

        fun getVerName(context: Context): String {
            // "-1" is returned when the package lookup fails or the version name is null.
            var verName = "-1"
            try {
                verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: verName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return verName
        }
    }
}
