/*
 * Wraps a list of DataTask records in one container object.
 */
package com.melritor.meitui.model

class DataJoinTask(
    val records: List<DataTask>
)
