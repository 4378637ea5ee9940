/*
 * Stand-in for the UMeng share SDK's UMShareListener, written for this project from the calls its
 * code makes: whether a share was handed over.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);
}
