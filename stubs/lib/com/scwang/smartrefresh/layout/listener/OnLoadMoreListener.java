/*
 * Stand-in for the SmartRefreshLayout library's OnLoadMoreListener, written for this project from
 * the calls its code makes: called when the user pulls the content up at its end.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
