/*
 * Describes one change to a list of data as a control type and position, plus size and flags, with
 * constants naming the four control types.
 */
package com.melvovan.lightpdf.common

data class DataChangeEvent(
    val controlType: Int, val index: Int, val size: Int = 0, val selected: Boolean = false, val needOpen: Boolean = false,
    val fromCache: Boolean = false, val ignoreDataPosition: Int = 0
) {

    companion object {
        // 操作类型
        const val CONTROL_TYPE_INSERT = 0 // 插入
        const val CONTROL_TYPE_UPDATE = 1 // 更新
        const val CONTROL_TYPE_REMOVE = 2 // 删除
        const val CONTROL_TYPE_ALL = -1 // 全部（清除旧的数据刷新）
    }
}
