/*
 * Stand-in for the SmartRefreshLayout library's OnRefreshListener, written for this project from
 * the calls its code makes: called when the user pulls the content down (or autoRefresh runs).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
