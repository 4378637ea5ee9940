/*
 * Holds a nullable id, a required type, and a shareType that defaults to empty.
 */
package com.melritor.meitui.model

class RequestShared(
    val id: String?,
    val type: String,
    val shareType: String? = ""
)
