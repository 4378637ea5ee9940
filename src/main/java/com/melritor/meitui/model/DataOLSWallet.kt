/*
 * Holds amount and withdraw_fee as strings, while walletAddr may be null.
 */
package com.melritor.meitui.model

class DataOLSWallet(
    val walletAddr: String?,
    val amount: String,
    val withdraw_fee: String
)
