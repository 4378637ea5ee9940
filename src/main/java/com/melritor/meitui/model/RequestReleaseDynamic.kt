/*
 * Holds six read-only text values; only videoId may be null, and urls, videoId and fileName
 * default to empty.
 */
package com.melritor.meitui.model

class RequestReleaseDynamic (val type: String,
                             val content: String,
                             val urls: String = "",
                             val videoId: String? = "",
                             val roughSketchImgUrl: String,
                             val fileName: String = "")
