/*
 * Generic mutable holder of a nullable payload plus type, code and msg; code is readable anywhere
 * but can be assigned only inside this class.
 */
package com.melritor.meitui.model

class ResponseData<T> {
    var type = "1"
    var code = 0
        private set
    var data: T? = null
    var msg = ""
}
