/*
 * Stand-in for the WeChat open SDK's PayReq, written for this project from the calls its code
 * makes: a WeChat Pay order as the app's server signed it.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
