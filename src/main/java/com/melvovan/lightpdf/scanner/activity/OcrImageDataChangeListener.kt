/*
 * Connects the OCR image view to the activity. Selection changes on the image go to the view
 * model. Focusing a line on the image focuses the matching editor line and puts the cursor one
 * before its range end. Lines without a range are ignored.
 */
package com.melvovan.lightpdf.scanner.activity

import android.util.Log
import com.melvovan.lightpdf.scanner.bean.OcrPageData
import com.melvovan.lightpdf.scanner.widget.OcrTextImageView

class OcrImageDataChangeListener(
    private val activity: OcrTextActivity,
) : OcrTextImageView.SelectedDataChangeListener {
    override fun onSelectedDataChange(selectedDataList: MutableList<OcrPageData.LineData>) {
        activity.viewModel.changeSelectedList(selectedDataList)
    }

    override fun focusOnSelectedData(lineData: OcrPageData.LineData) {
        if (lineData.range.isNoRange()) {
            return
        }
        Log.d(
            activity.tag, "focusOnSelectedData"
        )
        // The tempLineList entry with the same box is used, so edited ranges apply; if none
        // matches, nothing happens. An empty list uses the given line.
        if (!activity.tempLineList.isEmpty()) {
            activity.tempLineList.find { line ->
                line.isSameBox(lineData.lineBox)
            }?.let { line ->
                activity.focusDataLine(line)
                activity.safeSetSelection(activity.ocrEditText, line.range.end - 1)
            }
        } else {
            activity.focusDataLine(lineData)
            activity.safeSetSelection(activity.ocrEditText, lineData.range.end - 1)
        }
    }
}
