/*
 * Finishes a CameraX capture: decodes the saved file, turns landscape images upright, plays a
 * sound, may animate a thumbnail, rewrites the file from the final bitmap and passes its path to
 * the activity's scanPicture. If decoding or the file check fails, a centred upload-failed toast
 * shows instead, only while the activity is still alive.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.SoundPool
import android.util.Log

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.checkFileWorks
import com.melvovan.lightpdf.common.util.rotate
import com.melvovan.lightpdf.common.util.toByteArray

import java.io.File

import okio.buffer
import okio.sink

internal class PhotoSavedCallback(
    private val time: Long,
    private val photoFile: File,
    private val activity: CameraActivity,
) : ImageCapture.OnImageSavedCallback {
    /**
     * Capture errors are only logged; nothing is scanned or shown.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("CameraActivity", "onError:${exception.message}")
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        Log.e("CameraActivity", "onImageSaved cast time:${System.currentTimeMillis() - time}ms")

        // Landscape captures are rotated to portrait
        var bitmap = BitmapFactory.decodeFile(photoFile.absolutePath) ?: run {
            activity.runOnUiThread {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    ToastUtil.showCenter(
                        activity,
                        activity.getString(R.string.lightpdf__upload_failed_tips, activity.getString(R.string.lightpdf__image))
                    )
                }
            }
            return
        }
        // Example: a 4000x3000 bitmap is rotated 90 degrees to 3000x4000; portrait or square
        // bitmaps stay as decoded.
        if (bitmap.width > bitmap.height) {
            bitmap = bitmap.rotate(90f)
        }

        if (activity.isPrepare) {
            // Plays sound ID 1 once, at full volume on both channels and normal rate.
            activity.soundPool?.play(1, 1f, 1f, 0, 0, 1f)
        }

        // The thumbnail animation is skipped for result requests, ID or bank card modes,
        // single-picture mode and a funcModel_2 of 7.
        if (!activity.needResult && !activity.isIdCardOrBankCard() && !activity.isOnlySinglePic()
            && activity.viewModel.funcModel_2 != 7
        ) {
            activity.runOnUiThread {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // Passes a mutable copy, separate from the bitmap written to the file below.
                    activity.doTakePicAnimation(bitmap.copy(bitmap.config, true)!!)
                }
            }
        }
        // Overwrites the capture so the file that gets scanned has the rotated orientation.
        photoFile.sink().buffer().use { it.write(bitmap.toByteArray()) }
        activity.runOnUiThread {
            if (checkFileWorks(photoFile.absolutePath)) {
                activity.scanPicture(photoFile.absolutePath)
            } else {
                if (!activity.isDestroyed && !activity.isFinishing) {
                    ToastUtil.showCenter(
                        activity,
                        activity.getString(R.string.lightpdf__upload_failed_tips, activity.getString(R.string.lightpdf__image))
                    )
                }
            }
        }
    }
}
