/*
 * Holds a text layer's string, color and edit flag, and copy() duplicates it with edit mode always
 * switched off.
 */
package com.melvovan.lightpdf.cutout.mode

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TextInfo(
    var text: String,
    var textColor: Int,
    var isEditMode: Boolean
) : Parcelable {
    fun copy(): TextInfo {
        return TextInfo(
            text = this.text,
            textColor = this.textColor,
            isEditMode = false
        )
    }
}
