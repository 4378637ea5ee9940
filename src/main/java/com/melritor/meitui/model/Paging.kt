package com.melritor.meitui.model

/**
 * Counts are strings defaulting to "0"; only pages can be reassigned after construction.
 */
class Paging<T> (
    //分页查询数据
    val records:MutableList<T>,
    //查询总数
    val total:String="0",
    //页条数
    val size:String="0",
    //当前页
    val current:String="0",
    //分页数
    var pages:String="0"
)
