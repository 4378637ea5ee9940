/*
 * Holds one optional id text value, null when not passed.
 */
package com.melritor.meitui.model

class RequestUserDetail (val id: String? = null)
