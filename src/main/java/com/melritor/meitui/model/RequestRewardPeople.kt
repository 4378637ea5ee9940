/*
 * Holds optional paging numbers and a text id, all defaulting to null.
 */
package com.melritor.meitui.model

class RequestRewardPeople (val page: Int? = null, val size: Int? = null, val dynamicId: String? = null)
