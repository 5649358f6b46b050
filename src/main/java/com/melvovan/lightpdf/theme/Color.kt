/*
 * Colour constants in ARGB hex with alpha in the top byte; the Purple and Teal values feed the
 * Material palettes in the theme.
 */
package com.melvovan.lightpdf.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val LightPDF_black = Color(0xFF000000)
val LightPDF_title_black = Color(0xFF2D2D33)
val LightPDF_tools_title = Color(0xCC748BB4)
val LightPDF_white = Color(0xFFFFFFFF)
val LightPDF_block_bg = Color(0xFFF5F5F5)
val LightPDF_divider = Color(0xFFEEEEF0)
val LightPDF_blue = Color(0xFF0270FE)
/**
 * Same RGB as LightPDF_text_black, but alpha 0xB2 gives about 70% opacity.
 */
val LightPDF_text_gray = Color(0xB2222A41)
val LightPDF_text_black = Color(0xFF222A41)
val LightPDF_main_divider = Color(0xFFF2F4F6)

/**
 * Alpha 0x80 (128 of 255) makes black about half transparent.
 */
val LightPDF_half_black = Color(0x80000000)
val LightPDF_image_block = Color(0xFFEEEEEE)
val LightPDF_border_color = Color(0xFFCDCDCD)
val LightPDF_bottom_bar_bg = Color(0xFF292929)
val LightPDF_camera_block_bg = Color(0xFFF0F2F5)
val LightPDF_filter_bg = Color(0xFFF2F2F2)
