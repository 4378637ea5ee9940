/*
 * Stand-in for the UMeng share SDK's UMAuthListener, written for this project from the calls its
 * code makes: the answer of a platform sign-in, on the main thread.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, Map<String, String> data);

    void onError(SHARE_MEDIA platform, Throwable t);
}
