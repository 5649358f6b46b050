/*
 * Handles seek bar changes: each new value sets the press state to true, then stores the value,
 * and every change is logged under the IdPhoto tag.
 */
package com.melvovan.lightpdf.cutout

import android.util.Log
import androidx.compose.runtime.MutableState

internal class IdPhotoSeekBarValueChange(
    private val isPressState: MutableState<Boolean>,
    private val valueState: MutableState<Float>
) : (Float) -> Unit {

    override fun invoke(value: Float) {
        Log.d("IdPhoto", "onValueChange")
        isPressState.value = true
        valueState.value = value
    }

}
