// Stand-in for BRV (com.drake.brv), which no registry serves: the set-up helpers the app calls.
package com.drake.brv.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/** Gives the list a [BindingAdapter] set up by [block]. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter =
    BindingAdapter().also {
        it.block(this)
        adapter = it
    }

fun RecyclerView.linear(orientation: Int = RecyclerView.VERTICAL): RecyclerView =
    apply { layoutManager = LinearLayoutManager(context, orientation, false) }

fun RecyclerView.grid(spanCount: Int): RecyclerView = apply { layoutManager = GridLayoutManager(context, spanCount) }

/** The models of the list's [BindingAdapter]. */
var RecyclerView.models: List<Any?>?
    get() = (adapter as BindingAdapter).models
    set(value) {
        (adapter as BindingAdapter).models = value
    }
