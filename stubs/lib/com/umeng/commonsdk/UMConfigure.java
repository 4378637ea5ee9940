/*
 * Stand-in for the UMeng common SDK's UMConfigure, written for this project from the calls its
 * code makes. UMeng's analytics service is not rebuilt: init accepts the app's settings and does
 * nothing with them.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
