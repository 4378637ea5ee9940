/*
 * Writes a bitmap as a PNG into an images folder under external storage, named by the current time
 * in milliseconds. It can also ask the media scanner to index the file for the gallery, and it
 * returns the path built before writing.
 */
package com.galmelix.frame.utils

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.MimeTypeMap
import com.galmelix.frame.BaseApp
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class IOUtils {
    companion object {
        /**
         * 保存bitmap到存储
         */
        fun saveBitmapToFile(bmp: Bitmap?, isGallery: Boolean = false): String {
            val filePath = Environment.getExternalStorageDirectory().path + "/images"
            // For example, a call at 1700000000000 ms yields .../images/image_1700000000000.png,
            // and two calls in the same millisecond get the same name.
            val fileName = filePath + "/image_" + System.currentTimeMillis() + ".png"
            try {
                val file = File(filePath)
                if (!file.exists()) {
                    file.mkdir()
                }
                val imageFile = File(fileName)
                if (!imageFile.exists()) {
                    imageFile.createNewFile()
                }
                val out = BufferedOutputStream(FileOutputStream(imageFile))
                // A null bitmap writes nothing, leaving an empty file whose path is still
                // returned.
                bmp?.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                // 通知媒体库扫描，使图片出现在系统相册
                if (isGallery) {
                    // The extension comes from the path, so mt is the PNG MIME type, and the scan
                    // runs without a callback.
                    val extension = MimeTypeMap.getFileExtensionFromUrl(imageFile.absolutePath)
                    val mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    MediaScannerConnection.scanFile(BaseApp.instance,
                            arrayOf(imageFile.absolutePath), arrayOf(mt), null)
                }
            } catch (e: Exception) {
                // Errors are printed and passed on, so no path is returned when nothing was written.
                e.printStackTrace()
                throw e
            }
            return fileName
        }
    }
}
