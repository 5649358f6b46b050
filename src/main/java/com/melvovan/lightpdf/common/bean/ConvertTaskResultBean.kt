/*
 * Carries a task's download URL, path, suffix and uuid, plus optional follow-up, document,
 * password and resource fields.
 */
package com.melvovan.lightpdf.common.bean

import com.melvovan.lightpdf.scanner.bean.OcrNextBean

data class ConvertTaskResultBean(
    val downloadUrl: String,
    val path: String,
    val suffix: String,
    val uuid: String,
    val next: OcrNextBean? = null,
    val document_id: String? = null,
    val password: String? = null,
    val resourceId: String? = null,
)
