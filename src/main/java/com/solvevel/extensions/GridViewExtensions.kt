/*
 * Returns the grid's adapter as a BaseAdapter, unwrapping a HeaderViewListAdapter to the adapter
 * inside it. A null adapter or a null wrapped adapter throws TypeCastException. Any other adapter
 * type fails the cast with ClassCastException.
 */
package com.solvevel.extensions

import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.HeaderViewListAdapter

import kotlin.TypeCastException

fun GridView.getWrappedAdapter(): BaseAdapter {
    if (adapter is HeaderViewListAdapter) {
        val headerAdapter = adapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.HeaderViewListAdapter")
        val wrappedAdapter = (headerAdapter as HeaderViewListAdapter).wrappedAdapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.BaseAdapter")
        return wrappedAdapter as BaseAdapter
    } else {
        return (adapter ?: throw TypeCastException("null cannot be cast to non-null type android.widget.BaseAdapter")) as BaseAdapter
    }
}
