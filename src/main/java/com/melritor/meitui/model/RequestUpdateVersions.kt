/*
 * Holds one nullable platform text value that has no default.
 */
package com.melritor.meitui.model

class RequestUpdateVersions(
    val platform: String?
)
