/*
 * Holds two nullable text values, both null unless passed in.
 */
package com.melritor.meitui.model

class RequestSetPassword(
    val fristCode: String? = null,
    val lastCode: String? = null
)
