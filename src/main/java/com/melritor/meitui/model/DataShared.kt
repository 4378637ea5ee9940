/*
 * Groups title, content, url, imagePath and a Bitmap, all nullable, into a data class compared by
 * value.
 */
package com.melritor.meitui.model

import android.graphics.Bitmap

data class DataShared(
    val content: String?, //内容
    val imagePath: String?,//图片地址
    val title: String?, //标题
    val viewBitmap: Bitmap?,//图像
    val url: String?,
)
