/*
 * Ends a list refresh and sets the pull mode from the paging data: mode 1 once the current page
 * equals the page count, otherwise mode 3.
 */
package com.melritor.meitui.Utils

import com.melritor.meitui.model.Paging
import com.wj.refresh.PullRefreshLayout

class PageUtil {
    companion object {
        fun setPageList(list_refresh: PullRefreshLayout?, page: Paging<*>) {
            list_refresh?.onRefreshComplete()
            // 已到最后一页时只允许下拉刷新，否则允许上下拉
            if (page.current == page.pages) {
                list_refresh?.setMode(1)
            } else {
                list_refresh?.setMode(3)
            }
        }
    }
}
