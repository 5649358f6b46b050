/*
 * Extension functions that derive new bitmaps from a source bitmap: preset filters, four-corner
 * perspective crops, rotation, rounded corners, blur, a dark overlay, PNG bytes, and a blocking
 * server round trip for correction and text cleaning. cropBitmapAndSave chains cropBitmap, then
 * rotate, then a save to a new image file, and pointSorted orders the corners that cropBitmap
 * hands to SmartCropper. Several functions return the receiver itself when there is nothing to do
 * or an exception occurs, so callers cannot assume they got a new instance.
 * correctionAndFilterWithNet blocks on uploads, polling and a download, so it must run off the
 * main thread.
 */
package com.melvovan.lightpdf.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log

import androidx.annotation.WorkerThread

import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.filter.FilterManager
import com.melvovan.lightpdf.filter.FilterType
import com.zhy.http.okhttp.api.DownloadApi

import java.io.ByteArrayOutputStream
import java.util.UUID

import me.pqpo.smartcropperlib.SmartCropper

fun Bitmap.filter(filter: FilterType): Bitmap {
    return FilterManager.filter(this, filter)
}

/**
 * Returns the saved file's absolute path, or an empty string when createImageFile(true) gives no
 * file; the inner return leaves the whole function with the path.
 */
fun Bitmap.cropBitmapAndSave(pointArray: Array<Point>?, rotate: Float = 0f): String {
    val bitmap = cropBitmap(pointArray).rotate(rotate)
    return createImageFile(true)?.absolutePath?.let {
        BitmapUtil.saveBitmap(bitmap, it)
        return it
    } ?: ""
}

/**
 * The rect must lie inside the bitmap, since Bitmap.createBitmap throws IllegalArgumentException
 * when left plus width or top plus height passes the edge.
 */
fun Bitmap.cropByRect(rect: Rect): Bitmap {
    return Bitmap.createBitmap(this, rect.left, rect.top, rect.width(), rect.height())
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    // Any multiple of 360 (0, 360, -720) returns the same instance uncopied; 90 gives a new bitmap
    // whose width and height are swapped, filtered bilinearly.
    return if (degrees % 360 == 0f) {
        this
    } else {
        try {
            val matrix = Matrix().also {
                it.postRotate(degrees)
            }
            Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        } catch (e: Exception) {
            e.printStackTrace()
            this
        }
    }
}

/**
 * Falls back to the receiver when the points are null, empty or start with null, when pointSorted
 * finds no valid order, or on any Exception or Error, OutOfMemoryError included.
 */
fun Bitmap.cropBitmap(pointArray: Array<Point>?): Bitmap {
    return try {
        val pointsSorted = if (pointArray.isNullOrEmpty() || pointArray.getOrNull(0) == null) {
            this
        } else {
            val pointsSorted2 = pointSorted(pointArray)
            if (pointsSorted2.isNullOrEmpty() || pointsSorted2.getOrNull(0) == null) {
                this
            } else {
                SmartCropper.crop(this, pointsSorted2)
            }
        }
        pointsSorted
    } catch (e: Exception) {
        e.printStackTrace()
        this
    } catch (err: Error) {
        err.printStackTrace()
        this
    }
}

// Orders the corner points as top-left, top-right, bottom-right, bottom-left around their centre
fun pointSorted(points: Array<Point>): Array<Point>? {
    val array = Array(points.size) { Point(0, 0) }
    // The centre is the coordinate sum divided by 4, the mean of four corners; for (0,0), (100,0),
    // (100,80) and (0,80) it is (50,40), so (0,0) lands in slot 0.
    val centerX = points.sumOf { it.x } * 1.0f / 4
    val centerY = points.sumOf { it.y } * 1.0f / 4
    // Each slot takes the first point strictly inside its quadrant, so a point lying on a centre
    // line, or two points in one quadrant, leaves a slot empty and the function returns null.
    array[0] = points.firstOrNull { it.x < centerX && it.y < centerY } ?: return null
    Log.d("pointSorted", "array[0] :${array[0]}")
    array[1] = points.firstOrNull { it.x > centerX && it.y < centerY } ?: return null
    Log.d("pointSorted", "array[1] :${array[1]}")
    array[2] = points.firstOrNull { it.x > centerX && it.y > centerY } ?: return null
    Log.d("pointSorted", "array[2] :${array[2]}")
    array[3] = points.firstOrNull { it.x < centerX && it.y > centerY } ?: return null
    Log.d("pointSorted", "array[3] :${array[3]}")
    return array
}

/**
 * A radius of 0 returns the receiver; the !! on config throws when the bitmap reports no config.
 */
fun Bitmap.round(round: Float): Bitmap {
    if (round == 0f) {
        return this
    }
    val width = width
    val height = height
    val newBitmap = Bitmap.createBitmap(
        width, height, config!!
    )
    val canvas = Canvas(newBitmap)
    val bitmapRect = RectF(
        0f, 0f, width.toFloat(), height.toFloat()
    )
    val paint = Paint().apply {
        isAntiAlias = true
    }
    // Clears the new canvas to fully transparent so that the corners outside the mask stay
    // see-through.
    canvas.drawARGB(0, 0, 0, 0)
    canvas.drawRoundRect(bitmapRect, round, round, paint)
    // SRC_IN keeps source pixels only where the rounded rectangle was drawn, which clips the image
    // to it.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    val dstRect = Rect()
    // roundOut turns the float bounds into an integer source rect covering the whole bitmap.
    bitmapRect.roundOut(dstRect)
    canvas.drawBitmap(this, dstRect, bitmapRect, paint)
    return newBitmap
}

fun Bitmap.toByteArray(format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): ByteArray {
    val output = ByteArrayOutputStream()
    // Quality 100 only matters for lossy formats; the whole encoded image is held in memory.
    compress(format, 100, output)
    return output.toByteArray()
}

// use net to correction
@WorkerThread
fun Bitmap.correctionAndFilterWithNet(
    correct: Boolean,
    filter: Boolean,
    progressCallback: ((Float) -> Unit)? = null
): Bitmap {
    // Pipeline: save a copy scaled to at most 960 per side, upload it, optionally run correction
    // (task type 8), optionally run text cleaning (task type 7) on the newest resource, then
    // download the last result URL and decode it. Every failure ends with the receiver being
    // returned; when a callback is given, it gets there through an exception that the outer catch
    // prints.
    Log.d("correctionAndFilterWithNet", "correct:$correct filter:$filter")
    if (!correct && !filter) {
        return this
    }
    try {
        var currentResId = ""
        var downUrl = ""

        val picPath = createImageFile()?.absolutePath
        if (picPath == null) {
            if (progressCallback != null) {
                throw Exception("createImageFile fail")
            }
            return this
        }
        val currentResName = UUID.randomUUID().toString()

        val matrix = Matrix()
        // The smaller ratio fits the longer side to 960: 1920x1080 gives min(0.5, 0.889) = 0.5, so
        // 960x540, while 480x320 gives 2.0 and is enlarged to 960x640.
        val downScale = Math.min(960f / this.width, 960f / this.height)
        matrix.setScale(
            downScale, downScale
        )
        val bitmap = Bitmap.createBitmap(
            this, 0, 0, this.width, this.height, matrix, true
        )
        BitmapUtil.saveBitmap(bitmap, picPath, 50)
        // Progress moves through fixed marks 10, 12, 15, 47, 50, 55, 88, 90 and 100, with the two
        // polling stages filling 15 to 45 and 55 to 85.
        progressCallback?.invoke(10f)
        Log.d(
            "correctionAndFilterWithNet",
            "bitmap w:${bitmap.width} h:${bitmap.height} ratio:$downScale path:$picPath"
        )

        val uploadFileModel = UploadTask().executeTask(
            UploadFileModel(currentResName, picPath, false)
        )
        progressCallback?.invoke(12f)
        Log.d("correctionAndFilterWithNet", "uploadOver resId:${uploadFileModel.resId}")

        // currentResId carries the resource between stages: the uploaded image first, then the
        // corrected result that the cleaner works on.
        currentResId = uploadFileModel.resId

        if (correct) {
            val ocrTask = LightPDFToolsApi().ocrFile(currentResId, "png", "zh")
            if (ocrTask == null) {
                if (progressCallback != null) {
                    throw Exception("ocrFile fail")
                }
                return this
            }
            progressCallback?.invoke(15f)
            // The flag passed in is true exactly when a progress callback exists, the same
            // condition that makes the failure paths here throw.
            val checkCorrectionProcess = CheckProgressTask(progressCallback != null)
            checkCorrectionProcess.setCallback(object : TaskNotifyInterface {
                override fun notifyOneTaskSuc(taskName: String, data: Any) {
                }

                override fun notifyProgress(progress: Float) {
                    // A polled progress of 50 reports 15 + 50 * 0.3 = 30.
                    progressCallback?.invoke(15f + progress * 0.3f)
                }

                override fun notifySuccess(data: Any) {
                }

                override fun notifyFailed(message: String) {
                }

                override fun notifyCancel() {
                }
            })
            val resultBean = checkCorrectionProcess.executeTask(
                ConvertTaskBean(currentResName, picPath, ocrTask.task_id, "png", 8)
            )
            progressCallback?.invoke(47f)
            // Without a result resource id the cleaner has nothing to work on, so the function
            // ends here.
            currentResId = resultBean.resourceId ?: run {
                if (progressCallback != null) {
                    throw Exception("next resId is null")
                }
                return this
            }
            progressCallback?.invoke(50f)
            downUrl = resultBean.downloadUrl
        }

        Log.d("correctionAndFilterWithNet", "correct over nextResId:$currentResId downUrl:$downUrl")

        // Without correction, cleaning works on the uploaded resource id, and only this stage's
        // URL is downloaded.
        if (filter) {
            val toolsApi = LightPDFToolsApi()
            val cleanerModel = toolsApi.pictureTextCleaner(currentResId)
            progressCallback?.invoke(55f)
            // An empty task id means the cleaner task was not created, so the function stops
            // before polling.
            val picTaskId = cleanerModel.task_id.also {
                if (it.isEmpty()) {
                    if (progressCallback != null) {
                        throw Exception("picTaskId is null")
                    }
                    return this
                }
            }

            val checkFilterProcess = CheckProgressTask(progressCallback != null)
            checkFilterProcess.setCallback(object : TaskNotifyInterface {
                override fun notifyOneTaskSuc(taskName: String, data: Any) {
                }

                override fun notifyProgress(progress: Float) {
                    progressCallback?.invoke(55f + progress * 0.3f)
                }

                override fun notifySuccess(data: Any) {
                }

                override fun notifyFailed(message: String) {
                }

                override fun notifyCancel() {
                }
            })
            ConvertTaskBean(
                currentResName, picPath, picTaskId, "png", 7
            ).let {
                checkFilterProcess.executeTask(it).let { resultBean ->
                    progressCallback?.invoke(88f)
                    downUrl = resultBean.downloadUrl
                }
            }
        }
        progressCallback?.invoke(90f)
        Log.d("correctionAndFilterWithNet", "filter over downUrl:$downUrl")
        val newPicPath = createTempFile(".png")?.absolutePath ?: ""
        // downUrl holds the URL from the last stage that ran, so cleaning output wins over
        // correction output.
        DownloadApi().downloadFile(downUrl, newPicPath)
        progressCallback?.invoke(100f)
        return BitmapFactory.decodeFile(newPicPath)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return this
}

fun Bitmap.blur(context: Context, round: Float = 25f): Bitmap? {
    return try {
        // The mutable ARGB_8888 copy matches the U8_4 element the blur needs, and the blurred
        // pixels are written back into this scaled copy.
        BitmapUtil.scaleBitmap(copy(Bitmap.Config.ARGB_8888, true), 500, 500).let { input ->
            val outputBitmap = input

            val rs = RenderScript.create(context)
            var tmpIn: Allocation? = null
            var tmpOut: Allocation? = null
            var theIntrinsic: ScriptIntrinsicBlur? = null
            try {
                tmpIn = Allocation.createFromBitmap(
                    rs, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT
                )
                tmpOut = Allocation.createTyped(rs, tmpIn.type)
                theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                // ScriptIntrinsicBlur only takes a radius above 0 and at most 25; a radius out of
                // range throws, and the outer catch returns null.
                theIntrinsic.setRadius(round)
                theIntrinsic.setInput(tmpIn)
                theIntrinsic.forEach(tmpOut)
                tmpOut.copyTo(outputBitmap)
            } finally {
                // Frees the native RenderScript objects in reverse order of creation, even when
                // the blur threw.
                theIntrinsic?.destroy()
                tmpOut?.destroy()
                tmpIn?.destroy()
                rs.destroy()
            }
            outputBitmap
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Draws the receiver onto a new ARGB_8888 bitmap, then fills #4d000000 over it; alpha 0x4d is
 * about 30 percent black, which darkens without hiding the image, and the receiver is left
 * untouched.
 */
fun Bitmap.blackShadow(): Bitmap {
    return try {
        val outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        canvas.drawBitmap(this, 0f, 0f, null)
        canvas.drawColor(Color.parseColor("#4d000000"))
        return outputBitmap
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}
