/*
 * Shows a full-screen white placeholder with a centered block holding an image, a main message and
 * an optional second message. The icon and main text fall back to default resource ids when the
 * caller passes none. Tapping the block calls onClick without showing a ripple.
 */
package com.melvovan.lightpdf.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.theme.LightPDF_black
import com.melvovan.lightpdf.theme.LightPDF_white

@Composable
fun EmptyLayout(
    onClick: () -> Unit = {},
    emptyIcon: Int = R.drawable.lightpdf__chat_history_empty_icon,
    emptyTextId: Int = R.string.lightpdf__chat_history_empty_tips,
    emptySecondTextId: Int? = null,
) {
    // remember keeps one interaction source across recompositions, so clickable is not handed a
    // fresh instance on every redraw.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(color = LightPDF_white)
    ) {
        // The padding comes before clickable, so the 50dp strip at the bottom is not tappable.
        // Centering the padded block lifts the visible content 25dp above the middle of the box.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 50.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
        ) {
            // contentDescription is null, so screen readers treat the image as decorative. Only
            // its width is fixed, at 215dp.
            Image(
                painter = painterResource(emptyIcon),
                contentDescription = null,
                modifier = Modifier
                    .width(215.dp)
                    .align(Alignment.CenterHorizontally)
            )

            // fillMaxWidth with 24dp side padding lets a long message wrap inside the screen
            // width, and TextAlign.Center centers each wrapped line.
            Text(
                text = stringResource(emptyTextId),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .align(Alignment.CenterHorizontally),
                color = LightPDF_black,
                fontWeight = FontWeight.Normal,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )

            // When the id is null this second line is skipped entirely. When present, it is drawn
            // smaller, in a fixed dark gray rather than a theme color, 8dp below the main text.
            if (emptySecondTextId != null) {
                Text(
                    text = stringResource(emptySecondTextId),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                        .padding(horizontal = 24.dp)
                        .align(Alignment.CenterHorizontally),
                    color = Color(0xFF262626),
                    fontWeight = FontWeight.Normal,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
