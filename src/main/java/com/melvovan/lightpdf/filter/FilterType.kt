package com.melvovan.lightpdf.filter

/**
 * Every constant needs a branch in both FilterData when blocks.
 */
enum class FilterType(val event: String) {
    FILTER_NONE("filter_none"),//原始

    FILTER_ENHANCE("filter_enhance"),//增强

    FILTER_CLEAN_SHADOW("filter_clean_shadow"),//去阴影

    FILTER_LIGHTLY("filter_lightly"),//淡彩

    FILTER_BLACK_WHITE("filter_black_white"),//黑白

    FILTER_GRAY("filter_gray"),//灰度

    FILTER_SAVING("filter_saving"),//省墨

    FILTER_AI("filter_ai")//AI滤镜
}
