package com.melritor.meitui.model

//余额
data class Balance(
        val balance: Int,
        val id: Int,
        val type: Int,
        val userBalance: String?,
        val uuserId: Int
)
