/*
 * Holds an image url, a required type and a video url; both urls default empty.
 */
package com.melritor.meitui.ui.bean

class DynamicDetailPhotoBean(var url: String?= "",var type:Int?,var videoUrl: String? = "")
