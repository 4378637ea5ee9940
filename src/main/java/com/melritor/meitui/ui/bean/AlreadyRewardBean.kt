/*
 * Declares an empty class that holds no data and has no members.
 */
package com.melritor.meitui.ui.bean

class AlreadyRewardBean()
