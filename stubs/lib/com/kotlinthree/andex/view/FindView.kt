/*
 * Stand-in for the andex library's view look-up extensions (com.kotlinthree.andex.view), written
 * for this project from the calls its code makes: findView finds a child view by id as the type
 * the caller asks for; findViewOften does the same for rows that are bound again and again and
 * keeps the views it found in the row's tag, so each id is searched once per row. findViewOften
 * comes as a View (for casts and plain View calls) and as the type given in angle brackets.
 */
@file:JvmName("FindView")

package com.kotlinthree.andex.view

import android.util.SparseArray
import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> View.findView(id: Int): T = findViewById<View>(id) as T

@JvmName("findViewIn")
fun <T : View> findView(view: View, id: Int): T = view.findView(id)

@Suppress("UNCHECKED_CAST")
fun View.findViewOften(id: Int): View {
    if (tag == null) tag = SparseArray<View>()
    val cache = tag as? SparseArray<View> ?: return findViewById<View>(id)!!
    return cache.get(id) ?: findViewById<View>(id)!!.also { cache.put(id, it) }
}

@JvmName("findViewOftenAs")
@Suppress("UNCHECKED_CAST")
fun <T : View> View.findViewOften(id: Int): T = findViewOften(id) as T
