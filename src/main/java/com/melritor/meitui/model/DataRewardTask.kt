/*
 * Wraps a list of DataOwnerTask records in one container object.
 */
package com.melritor.meitui.model

class DataRewardTask(
    val records: List<DataOwnerTask>
)
