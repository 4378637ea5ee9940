/*
 * Stand-in for the SmartRefreshLayout library's RefreshLayout interface, written for this project
 * from the calls its code makes: the layout handed to the refresh and load-more listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
