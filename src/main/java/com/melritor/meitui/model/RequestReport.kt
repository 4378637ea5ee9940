/*
 * Holds two read-only nullable text values, each defaulting to empty.
 */
package com.melritor.meitui.model

class RequestReport (val content: String? = "", val dynamicId: String? = "")
