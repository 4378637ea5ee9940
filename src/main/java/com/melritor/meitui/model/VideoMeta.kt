package com.melritor.meitui.model

/**
 * Video meta of a dynamic in the lists. No field of it is read.
 */
class VideoMeta
