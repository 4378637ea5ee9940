/*
 * Stand-in for the UMeng share SDK's SHARE_MEDIA, written for this project from the calls its code
 * makes: the platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, LINE, FACEBOOK
}
