/*
 * Holds one nullable userId text value, which has no default.
 */
package com.melritor.meitui.model

class RequestUser (val userId: String?)
