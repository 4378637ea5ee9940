/*
 * Holds the payment parameters parsed by Gson.
 */
package com.melritor.meitui.ui.bean;

import com.google.gson.annotations.SerializedName;

public class WxPayInfoBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the field takes another name and SerializedName maps the
         * JSON key to it.
         */
        @SerializedName("package")
        public String package2;
        public String noncestr;
        public String timestamp;
        public String sign;
}
