/*
 * Holds a type that defaults to empty, plus page and size numbers that are nullable but must be
 * passed.
 */
package com.melritor.meitui.model

class RequestYuanliDetail (val type: String? = "", val page: Int?, val size : Int?)
