/*
 * Wraps a DataTask list and a DataOwnerTask list; it is not a data class, so equality is by
 * identity.
 */
package com.melritor.meitui.model

class DataCurrentTask(val bbUserHasMissions: List<DataTask>, val bbMissions: List<DataOwnerTask>)
