package com.melritor.meitui.model

/**
 * Video base info of a play answer. No field of it is read.
 */
class VideoBase
