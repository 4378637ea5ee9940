/*
 * Extracts a representative frame from a local video file as a thumbnail, returning null when the
 * path is rejected.
 */
package com.galmelix.frame.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.IOException

class VideoUtils {
    @Throws(IOException::class)
    fun getLocalVideoThumbnail(filePath: String): Bitmap? {
        var b: Bitmap? = null
        val media = MediaMetadataRetriever()
        try {
            media.setDataSource(filePath)
            b = media.getFrameAtTime()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } finally {
            // The retriever is released in every case, including after a caught or thrown error.
            media.release()
        }
        return b
    }
}
