/*
 * Immutable record pairing two nicknames with an amount held as text and an Int type.
 */
package com.melritor.meitui.model

data class DataBroad(val userNickName:String,val playUserNickeName:String,val amountBig:String,val type:Int)
