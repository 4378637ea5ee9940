/*
 * Carries token and type strings plus a status that may be null.
 */
package com.melritor.meitui.model

class DataLogin(
    val token: String,
    val type: String,
    val status: String?
)
