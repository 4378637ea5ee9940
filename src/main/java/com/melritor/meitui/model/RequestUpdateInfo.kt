/*
 * Holds seven nullable text values, each defaulting to null, so a caller can set any subset by
 * named arguments and leave the rest null.
 */
package com.melritor.meitui.model

class RequestUpdateInfo (val nickName: String? = null,  //昵称
                         val sex: String? = null,       //性别
                         val provinceId: String? = null, //省id
                         val cityId: String? = null, //市id
                         val areaId: String? = null, //县id
                         val birthday: String? = null, //生日
                         val headPortrait: String? = null) //头像
