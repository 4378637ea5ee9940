/*
 * Holds one banner record; as a data class, its equality, hashCode and copy use all eleven fields.
 */
package com.melritor.meitui.model

data class DataBanner( val content: String, val createTime:Int, val filePath:String,
                       val firstType: Int, val id: Int, val imageId: String,
                       val secondType: Int, val sort:Int, val status:Int, val updateTime:String, val value: String)
