/*
 * Immutable value pair of Boolean flags, both true by default.
 */
package com.calritix.component.view.composesmartrefresh

data class SmartSwipeRefreshAnimateFinishing(
    val isFinishing: Boolean = true,
    val isRefresh: Boolean = true,
)
