/*
 * Gives back the adapter the caller supplied even after ListView has wrapped it in a
 * HeaderViewListAdapter because headers or footers were added. A null adapter throws
 * TypeCastException, and a type that is not a BaseAdapter throws ClassCastException.
 */
package com.solvevel.extensions

import android.widget.BaseAdapter
import android.widget.HeaderViewListAdapter
import android.widget.ListView

import kotlin.TypeCastException

fun ListView.getWrappedAdapter(): BaseAdapter {
    if (adapter is HeaderViewListAdapter) {
        val headerAdapter = adapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.HeaderViewListAdapter")
        return ((headerAdapter as HeaderViewListAdapter).wrappedAdapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.BaseAdapter")) as BaseAdapter
    } else {
        return (adapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.BaseAdapter")) as BaseAdapter
    }
}
