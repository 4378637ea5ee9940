/*
 * Stand-in for the UMeng share SDK's UMShareAPI, written for this project from the calls its code
 * makes. WeChat sign-in is an outside service that is not rebuilt: getPlatformInfo completes on the
 * main thread with {"openid": ...} of this device's stand-in WeChat account, a random value made on
 * the first sign-in and kept in the stand-in's own preferences, so every later sign-in on this device
 * is the same account. Test code may set nextOpenid to hand back another openid for one sign-in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.UUID;

public class UMShareAPI {

    /** Set by test code only: the openid the next sign-in hands back instead of this device's. */
    public static String nextOpenid;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = nextOpenid != null ? nextOpenid : deviceOpenid();
        nextOpenid = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, Collections.singletonMap("openid", openid));
            }
        });
    }

    /** The openid of this device's stand-in WeChat account, made once. */
    private String deviceOpenid() {
        SharedPreferences account = context.getSharedPreferences("umeng_wechat_account", Context.MODE_PRIVATE);
        String openid = account.getString("openid", null);
        if (openid == null) {
            openid = "wx-" + UUID.randomUUID();
            account.edit().putString("openid", openid).apply();
        }
        return openid;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no sign-in screen, so there is no result to take.
    }
}
