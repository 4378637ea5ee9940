/*
 * Holds three nullable text values, each null unless passed in.
 */
package com.melritor.meitui.model

class RequestSetPayPswInfo(
    val fristCode: String? = null,
    val lastCode: String? = null,
    val original: String? = null
)
