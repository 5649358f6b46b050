/*
 * Holds one popup entry: its action, icon resource and optional label.
 */
package com.melvovan.lightpdf.chat.view

import androidx.annotation.DrawableRes

data class ChatPopupData(
    val func: ChatPopupFunction,
    @DrawableRes val resId: Int,
    val text: String?,

    )
