package com.melvovan.lightpdf.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.renderscript.ScriptIntrinsicConvolve3x3

/**
 * 基于 RenderScript 内置脚本的模糊/锐化 / blur and sharpen with RenderScript's intrinsics.
 * The RenderScript context is made on the first [configureInputAndOutput], so building the
 * processor costs nothing; [cleanup] frees it.
 */
class RenderScriptImageProcessor(private val context: Context) : ImageProcessor {

    override val name: String = "RenderScript"

    private var renderScript: RenderScript? = null
    private var input: Allocation? = null
    private var output: Allocation? = null
    private var outputBitmap: Bitmap? = null

    /**
     * 输入图按 rotation 旋转后作为处理源 / the input, turned by rotation degrees, becomes the source
     */
    override fun configureInputAndOutput(bitmap: Bitmap, rotation: Int) {
        val rs = renderScript ?: RenderScript.create(context).also { renderScript = it }
        val source = if (rotation % 360 == 0) bitmap else
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)
        input?.destroy()
        output?.destroy()
        input = Allocation.createFromBitmap(rs, source)
        outputBitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        output = Allocation.createFromBitmap(rs, outputBitmap)
    }

    /**
     * amount 为模糊半径（RenderScript 限 0..25）；size 未用于内置模糊
     * amount is the blur radius, held to RenderScript's 0 < r <= 25.
     */
    override fun blur(amount: Float, size: Int): Bitmap {
        val rs = renderScript!!
        ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
            setRadius(amount.coerceIn(0.1f, 25f))
            setInput(input)
            forEach(output)
        }.destroy()
        output!!.copyTo(outputBitmap)
        return outputBitmap!!
    }

    /**
     * 3x3 锐化核：中心 1+8a，周围 -a / 3x3 sharpen kernel, centre 1 + 8a and neighbours -a
     */
    override fun sharpen(amount: Float, size: Int): Bitmap {
        val rs = renderScript!!
        val n = -amount
        ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs)).apply {
            setCoefficients(floatArrayOf(n, n, n, n, 1 + 8 * amount, n, n, n, n))
            setInput(input)
            forEach(output)
        }.destroy()
        output!!.copyTo(outputBitmap)
        return outputBitmap!!
    }

    override fun cleanup() {
        input?.destroy()
        output?.destroy()
        renderScript?.destroy()
        input = null
        output = null
        renderScript = null
    }
}
