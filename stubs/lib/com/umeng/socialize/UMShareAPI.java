/*
 * Stand-in for the UMeng share SDK's UMShareAPI, written for this project from the calls its code
 * makes. WeChat sign-in is an outside service that is not rebuilt: getPlatformInfo answers on the
 * main thread with an error ("WeChat is not available") unless test code has set nextOpenid, in
 * which case that one sign-in completes with {"openid": nextOpenid} and nextOpenid is cleared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {

    /** Set by test code only: the openid the next sign-in hands back. */
    public static String nextOpenid;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = nextOpenid;
        nextOpenid = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openid == null) {
                    listener.onError(platform, new IllegalStateException("WeChat is not available"));
                } else {
                    listener.onComplete(platform, Collections.singletonMap("openid", openid));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no sign-in screen, so there is no result to take.
    }
}
