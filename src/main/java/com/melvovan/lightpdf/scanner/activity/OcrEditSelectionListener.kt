/*
 * Moves the activity's focused data line to the line holding the editor's new selection offset,
 * and logs the offset.
 */
package com.melvovan.lightpdf.scanner.activity

import android.util.Log
import com.melvovan.lightpdf.scanner.widget.LineEditText

class OcrEditSelectionListener(
    private val activity: OcrTextActivity,
) : LineEditText.OnEditSelectionListener {
    override fun selectionChanged(selection: Int) {
        Log.d(
            activity.tag, "selectionChanged selection:" +
                    selection
        )
        activity.focusDataLineByIndex(selection)
    }
}
