/*
 * Holds one required, non-null videoId text value.
 */
package com.melritor.meitui.model

class RequestVideoPlay(val videoId: String)
