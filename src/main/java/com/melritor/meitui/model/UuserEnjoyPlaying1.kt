/*
 * Mutable holder pairing nullable playUrls, which has no default, with imageType defaulting to 0.
 */
package com.melritor.meitui.model

data class UuserEnjoyPlaying1(
    var imageType: Int? = 0,
    var playUrls: String?
)
