/*
 * Tracks one upload item's progress and state code, plus flags for the operation it belongs to.
 * The progress, state and isRemoveMulti fields can change in place, while equality and hashing
 * rest on uuid alone.
 */
package com.melvovan.lightpdf.common.bean

import com.melvovan.lightpdf.db.bean.FileIconType

data class UploadModel(
    val uuid: String,
    val path: String,
    var progress: Float,
    var state: Int,
    val resourceId: String,
    val progressBarH: Boolean = false,
    val iconType: FileIconType = FileIconType.PDF,
    val isMerge: Boolean = false,
    val isCompress: Boolean = false,
    val isOcr: Boolean = false,
    val isRemove: Boolean = false,
    var isRemoveMulti: Boolean = false
) {
    /**
     * These are the state codes. Cancel, fail and waiting are negative, success is zero, and
     * uploading and transfer are positive.
     */
    companion object {
        const val STATE_CANCEL = -2
        const val STATE_FAIL = -1
        const val STATE_SUC = 0
        const val STATE_UPLOADING = 1
        const val STATE_TRANSFER = 2
        const val STATE_WAITING = -10
    }

    /**
     * Two items are equal when their uuids match, even if progress or state differ, so a list
     * lookup still finds an item after it is updated.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other)
            return true
        return other is UploadModel && this.uuid == other.uuid
    }

    /**
     * Hashes only the uuid so that hash sets and maps agree with equals.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
