/*
 * Builds a single-line, centred title TextView for a given context, with dark grey text at 17sp.
 */
package com.melvovan.lightpdf.chat

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.pelnemex.common.dp2px

internal class TitleBarTextViewFactory(
    private val title: String,
) : (Context) -> TextView {
    override fun invoke(it: Context): TextView {
        return TextView(it).apply {
            text = title
            // 80dp is converted to pixels for each side, so the text gets 160dp less width; with
            // one line and middle ellipsis, long titles lose their middle.
            setPadding(80.dp2px(), 0, 80.dp2px(), 0)
            setTextColor(Color.parseColor("#333333"))
            textSize = 17f
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.MIDDLE
            maxLines = 1
        }
    }
}
