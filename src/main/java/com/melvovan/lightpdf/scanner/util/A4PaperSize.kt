package com.melvovan.lightpdf.scanner.util

/**
 * A4 纸的像素尺寸 / pixel size of an A4 page at a given dpi (see [getA4Pix])
 */
data class A4PaperSize(val width: Int, val height: Int)
