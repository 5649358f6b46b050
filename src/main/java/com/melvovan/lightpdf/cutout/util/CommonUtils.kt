package com.melvovan.lightpdf.cutout.util

object CommonUtils {
    /**
     * 颜色转 "RRGGBB"（不含 alpha 与 '#'），与 ShadowParams.color 的格式一致。
     * A colour as "RRGGBB" (no alpha, no '#'), the form ShadowParams.color holds.
     */
    fun intColorToHexString(color: Int): String = String.format("%06X", color and 0xFFFFFF)
}
