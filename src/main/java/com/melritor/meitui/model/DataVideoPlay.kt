/*
 * Bundles a PlayInfo list, a VideoBase and a requestId string in one data class.
 */
package com.melritor.meitui.model

data class DataVideoPlay(
    val playInfoList: List<PlayInfo>,
    val requestId: String,
    val videoBase: VideoBase
)
