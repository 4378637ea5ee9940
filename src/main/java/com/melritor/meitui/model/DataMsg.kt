/*
 * Holds a single code string and nothing else.
 */
package com.melritor.meitui.model

class DataMsg(
    val code: String
)
