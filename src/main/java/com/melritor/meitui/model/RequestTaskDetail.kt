/*
 * Holds a single required, non-null missionId text value.
 */
package com.melritor.meitui.model

class RequestTaskDetail(
    val missionId: String
)
