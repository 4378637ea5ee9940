/*
 * Holds five read-only text values, all required and none nullable.
 */
package com.melritor.meitui.model

class RequestReleaseTask (val taskBonuses: String, val peopleNums: String, val urls: String, val taskTitle: String, val taskDetail: String)
