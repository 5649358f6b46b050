/*
 * Holds one page of a paged document listing, with the total count and the current page position
 * used to tell whether more pages remain.
 */
package com.melvovan.lightpdf.common.bean

import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo

data class LightPDFCommonPage (
    val total: Int,
    var curPage: Int,
    var pageCount: Int,
    val items: List<DocumentInfo>?,
    val page_version: String? = null
) {
    /**
     * True while the pages seen so far cover fewer items than total; for example, total 25,
     * curPage 2 and pageCount 10 give 25 > 20, so true.
     */
    fun hasMore(): Boolean {
        return total > curPage * pageCount
    }
}
