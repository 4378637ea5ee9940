/*
 * Stand-in for the WeChat open SDK's BaseResp, written for this project from the calls its code
 * makes: the answer to a request, errCode 0 meaning success.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
