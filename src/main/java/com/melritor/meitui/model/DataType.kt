/*
 * Carries one type code as a string, which is "1" when none is given.
 */
package com.melritor.meitui.model

class DataType (
    val type: String="1"
)
