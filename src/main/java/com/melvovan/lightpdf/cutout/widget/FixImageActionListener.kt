/*
 * Callbacks for touch-down, for changes in revoke and restore availability, and for each bitmap
 * change.
 */
package com.melvovan.lightpdf.cutout.widget

import android.graphics.Bitmap

interface FixImageActionListener {
    fun onDown()

    fun onRevokeRestoreChanged(canRevoke: Boolean, canRestore: Boolean)

    fun onFixImage(bitmapBefore: Bitmap, bitmapFilePath: String?, bitmapAfter: Bitmap)
}
