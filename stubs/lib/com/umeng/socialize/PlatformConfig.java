/*
 * Stand-in for the UMeng share SDK's PlatformConfig, written for this project from the calls its
 * code makes. The WeChat service is not rebuilt: the app id and secret are accepted and not used.
 */
package com.umeng.socialize;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
