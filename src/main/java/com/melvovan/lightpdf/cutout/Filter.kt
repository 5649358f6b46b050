package com.melvovan.lightpdf.cutout

import android.graphics.Color
import android.graphics.ColorMatrix
import com.melvovan.lightpdf.cutout.util.CutoutSdkUtils

/**
 * 把图像着成 colorHex 指定的纯色、保留透明度的颜色矩阵（用于投影）。
 * A colour matrix that paints every pixel in colorHex ("RRGGBB", with or without '#') and keeps
 * its alpha; used for the layer shadow.
 */
class Filter {
    var colorHex: String = "000000"

    fun getColorMatrix(): ColorMatrix {
        val color = CutoutSdkUtils.parseStringToColor(
            if (colorHex.startsWith("#")) colorHex else "#$colorHex"
        )
        return ColorMatrix(
            floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(color).toFloat(),
                0f, 0f, 0f, 0f, Color.green(color).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(color).toFloat(),
                0f, 0f, 0f, 1f, 0f,
            )
        )
    }
}
