/*
 * Holds one nullable text value that defaults to empty.
 */
package com.melritor.meitui.model

class RequestYuanli (val value: String? = "")
