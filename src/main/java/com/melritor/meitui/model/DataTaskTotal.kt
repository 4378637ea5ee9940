/*
 * Groups three totals as non-null strings, each labelled by its inline comment.
 */
package com.melritor.meitui.model

class DataTaskTotal(val totalMissonMoney:String //交易总金额
                    ,val missonNums:String //总交易条数
                    ,val participants:String//发单人数
)
