/*
 * Pairs one image path with the filter type chosen for it.
 */
package com.melvovan.lightpdf.scanner.bean

import com.melvovan.lightpdf.filter.FilterType

data class FilterAndPath(val filterType: FilterType, val path: String)
