/*
 * Stand-in for the WeChat open SDK's IWXAPI, written for this project from the calls its code
 * makes: sends a pay request; the answer comes to the handler on the main thread.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
