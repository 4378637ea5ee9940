/*
 * Declares an empty class with no properties, constructor parameters or members.
 */
package com.melritor.meitui.ui.bean

class DetailMonyBean
