/*
 * Shapes for the Material theme: 4 dp corners on small and medium components, square corners on
 * large.
 */
package com.melvovan.lightpdf.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)
