/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler, written for this project from the calls
 * its code makes: receives the answer to a request.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
