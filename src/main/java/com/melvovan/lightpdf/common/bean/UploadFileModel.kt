/*
 * Describes a file to upload, identified by uuid and path, with a cloud flag that defaults to
 * true, an optional password, an optional LightPDFToolsApi.OtherType and an optional upload time.
 */
package com.melvovan.lightpdf.common.bean

import com.melvovan.lightpdf.common.api.LightPDFToolsApi

data class UploadFileModel(
    val uuid: String,
    val path: String,
    val isCloudFile: Boolean = true,
    val password: String = "",
    val otherType: LightPDFToolsApi.OtherType? = null,
    val uploadTime: Long? = null
)
