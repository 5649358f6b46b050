/*
 * Each instance describes one input file and gets a fresh random uuid unless one is passed.
 */
package com.melvovan.lightpdf.common.bean

import com.melvovan.lightpdf.common.api.LightPDFToolsApi

import java.util.UUID

data class ConversionModel(
    val resId: String,
    val path: String,
    val uuid: String = UUID.randomUUID().toString(),
    val isCloud: Boolean = true,
    val otherType: LightPDFToolsApi.OtherType? = null,
    val password: String = ""
) {
    /**
     * Checks the extension only, ignoring case, so "a.PDF" counts.
     */
    val isPDF get() = path.endsWith(".pdf", ignoreCase = true)
}
