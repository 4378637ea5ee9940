/*
 * Stand-in for the WeChat open SDK's WXAPIFactory, written for this project from the calls its
 * code makes. WeChat Pay is a billing service that is not rebuilt: every pay request is answered
 * UNPAID (errCode -1) on the main thread, unless test code has set paid, in which case it is
 * answered paid (errCode 0).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public final class WXAPIFactory {

    /** Set by test code only: true makes payments answer paid. */
    public static boolean paid = false;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
                final int errCode = paid ? 0 : -1;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(new BaseResp(errCode));
                    }
                });
                return true;
            }
        };
    }
}
