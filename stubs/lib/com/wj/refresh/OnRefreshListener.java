/*
 * Stand-in for the PullRefreshLayout library's OnRefreshListener (com.wj.refresh), written for
 * this project from the calls its code makes: pull-down and pull-up callbacks.
 */
package com.wj.refresh;

public interface OnRefreshListener {
    void onPullDownRefresh();

    void onPullUpRefresh();
}
