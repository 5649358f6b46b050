/*
 * Zero-argument callback that calls saveEditChange on the given OcrTextActivity.
 */
package com.melvovan.lightpdf.scanner.activity

internal class TipsSureSaveAction(
    private val activity: OcrTextActivity,
) : () -> Unit {
    override fun invoke() {
        activity.saveEditChange()
    }
}
