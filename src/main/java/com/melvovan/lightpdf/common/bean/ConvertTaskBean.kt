/*
 * Describes one conversion task: its uuid, source file, task id, output suffix, an optional
 * password and a function-type code from the constants below, defaulting to format conversion.
 */
package com.melvovan.lightpdf.common.bean

data class ConvertTaskBean(
    val uuid: String,
    val filePath: String,
    val taskId: String,
    val suffix: String,
    val functionType: Int = FUNC_CONVERSION,
    val password: String? = null,
) {
    /**
     * The function-type codes run from 0 through 9, and each value is distinct.
     */
    companion object {
        //格式转换
        const val FUNC_CONVERSION = 0

        //工具功能
        const val FUNC_UTILITY = 1

        //图片ocr
        const val FUNC_OCR = 2

        const val FUNC_ID_PHOTO = 3

        const val FUNC_SCALE = 4

        //PDF水印去除
        const val FUNC_WATERMARK = 5

        //去除手写字迹
        const val FUNC_REMOVE_HAND_WRITING = 6

        const val FUNC_PIC_FIXED = 7

        //PNG OCR
        const val FUNC_OCR_PNG = 8

        //外部去水印
        const val FUNC_EXTERNAL_WATERMARK = 9
    }
}
