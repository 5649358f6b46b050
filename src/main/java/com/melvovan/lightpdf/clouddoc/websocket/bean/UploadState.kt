/*
 * Immutable upload status with a progress value; defaults give state 0, which equals STATE_SUC.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

data class UploadState(val state: Int = 0, val progress: Int = 0) {

    companion object {
        const val STATE_SUC = 0
        const val STATE_UPLOADING = 1
        const val STATE_ERROR = 2
    }
}
