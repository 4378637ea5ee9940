package com.galmelix.frame.utils

class StringUtils {
    companion object {
        /**
         * Mobile number check for the area codes the login offers: "86" (11 digits starting 13-19)
         * and "886" (9 digits starting 9, or 10 starting 09). Other codes give false.
         */
        fun isPhone(areaCode: String, phone: String): Boolean {
            return when (areaCode) {
                "86" -> phone.matches(Regex("1[3-9]\\d{9}"))
                "886" -> phone.matches(Regex("0?9\\d{8}"))
                else -> false
            }
        }
    }
}
