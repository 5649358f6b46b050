/*
 * Wraps app content in MaterialTheme with the dark or light palette and the shared typography and
 * shapes, then overrides LocalDensity inside it. The new density makes one dp equal
 * screenWidth/375 pixels, so dp sizes scale with screen width. The system font scale is kept, so
 * text still follows the user's setting.
 */
package com.melvovan.lightpdf.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

private val DarkColorPalette = darkColors(
    primary = Purple200,
    primaryVariant = Purple700,
    secondary = Teal200
)

private val LightColorPalette = lightColors(
    primary = Purple500,
    primaryVariant = Purple700,
    secondary = Teal200
)

@Composable
fun LightPDFComposeTheme(
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable() () -> Unit)
{
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }
    val fontScale = LocalDensity.current.fontScale
    // This is the width in physical pixels: 1080 px gives density 2.88, so 375 dp spans the whole
    // screen.
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels

    MaterialTheme(
            colors = colors,
            typography = Typography,
            shapes = Shapes,
            content = {
                // Scale density so the layout is sized against a 375-unit-wide screen
                CompositionLocalProvider(
                    LocalDensity provides Density(screenWidth / 375f, fontScale)
                ) {
                    content()
                }
            }
    )
}
