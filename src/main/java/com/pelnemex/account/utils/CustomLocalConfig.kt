package com.pelnemex.account.utils

/**
 * 自定义国内外设置项
 */
object CustomLocalConfig {
    // 是否使用自定义设置
    var useCustom = false
    // 设置使用国内模式
    var cnModel = true
}
