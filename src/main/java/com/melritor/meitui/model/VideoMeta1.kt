package com.melritor.meitui.model

/**
 * Video meta of a dynamic's detail; coverURL is the video's thumbnail and may be null.
 */
data class VideoMeta1(
    val coverURL: String?
)
