package com.melvovan.lightpdf.cutout

/**
 * 画布（证件照/抠图）的像素尺寸；type 为 2 时图层按原图坐标摆放，否则居中。
 * The pixel size of the canvas (ID photo or cut-out); type 2 places layers at their source
 * coordinates, any other type centres them.
 */
data class CutSize(val width: Int, val height: Int, val type: Int = 0)
