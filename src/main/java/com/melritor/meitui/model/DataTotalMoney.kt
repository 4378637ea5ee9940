/*
 * Wraps one total amount as a string that callers may reassign after construction.
 */
package com.melritor.meitui.model

class DataTotalMoney (
    var totalMoney: String
)
