/*
 * Stand-in for the Aliyun VOD upload SDK's VodInfo, written for this project from the calls its
 * code makes: the description of a video to upload (its title).
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
