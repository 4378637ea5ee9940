/*
 * Holds two required text values: a title and a fileName.
 */
package com.melritor.meitui.model

class RequestVideoUpload (val title: String, val fileName: String)
