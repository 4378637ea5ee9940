package com.melritor.meitui.model

/**
 * 视频播放信息
 */
data class PlayInfo (
    val bitrate: String,
    val complexity: Any,
    val creationTime: String,
    val definition: String,
    val duration: String,
    val encrypt: Int,
    val encryptType: Any,
    val format: String,
    val fps: String,
    val height: Int,
    val jobId: String,
    val modificationTime: String,
    val plaintext: Any,
    val playURL: String,
    val preprocessStatus: String,
    val rand: Any,
    val size: Int,
    val status: String,
    val streamType: String,
    val watermarkId: Any,
    val width: Int
)
