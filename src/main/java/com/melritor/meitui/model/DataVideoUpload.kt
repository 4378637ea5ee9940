/*
 * Holds four read-only strings: upload address, upload auth, request id and video id.
 */
package com.melritor.meitui.model

class DataVideoUpload (
    val uploadAddress: String,
    val uploadAuth: String,
    val requestId: String,
    val videoId: String
)
