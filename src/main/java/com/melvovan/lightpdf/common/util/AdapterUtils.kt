/*
 * Extension functions for MultiTypeAdapter that report data changes to the list. Each fine-grained
 * notify call is wrapped so that any exception it throws falls back to a full
 * notifyDataSetChanged. The lint warning about full refreshes is suppressed on all of them.
 */
package com.melvovan.lightpdf.common.util

import android.annotation.SuppressLint

import com.drakeet.multitype.MultiTypeAdapter

@SuppressLint("NotifyDataSetChanged")
fun MultiTypeAdapter.notifyDataSetChangedNoWarning() {
    notifyDataSetChanged()
}

@SuppressLint("NotifyDataSetChanged")
fun MultiTypeAdapter.safeNotifyItemChanged(position: Int) {
    try {
        // Any exception here is swallowed and the whole list is rebound instead, so a bad position
        // never reaches the caller as a crash.
        notifyItemChanged(position)
    } catch (e: Exception) {
        notifyDataSetChanged()
    }
}

@SuppressLint("NotifyDataSetChanged")
fun MultiTypeAdapter.safeNotifyItemInserted(position: Int) {
    try {
        notifyItemInserted(position)
    } catch (e: Exception) {
        notifyDataSetChanged()
    }
}

@SuppressLint("NotifyDataSetChanged")
fun MultiTypeAdapter.safeNotifyItemRangeInserted(position: Int, count: Int) {
    try {
        notifyItemRangeInserted(position, count)
    } catch (e: Exception) {
        notifyDataSetChanged()
    }
}

@SuppressLint("NotifyDataSetChanged")
fun MultiTypeAdapter.safeNotifyItemRemoved(position: Int) {
    try {
        notifyItemRemoved(position)
    } catch (e: Exception) {
        notifyDataSetChanged()
    }
}
