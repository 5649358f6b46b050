/*
 * Offers three ways to share OCR results from a bottom sheet: as an image, as a text file, or
 * through the host WordWebViewFragment's doShareWord. With more than one image, a worker thread
 * stacks the images vertically into one PNG sized to fit the free heap, then posts back to the
 * main thread to share it, warning first if some images were left out. Text sharing asks the host
 * fragment for the text, writes it to a temp .txt file on a pool thread, and shares it from the
 * main thread. picCount and showMemoryDialog are written by the sizing step on the worker and read
 * later in the posted main-thread callback.
 */
package com.melvovan.lightpdf.scanner.dialogfragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.WorkerThread
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.WxFileUtil
import com.melvovan.lightpdf.common.util.createTempFileByName
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentExportWordBinding
import com.melvovan.lightpdf.scanner.fragment.WordWebViewFragment
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the host fragment, which supplies the loading dialog, the text and the Word share, and the
 * image file paths to export.
 */
class WordExportDialogFragment(
    private val fragment: WordWebViewFragment,
    private val imageList: List<String>
) : BaseBottomDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentExportWordBinding

    /**
     * Gives names like 0315_142530 for 15 March at 14:25:30, so they are unique only to the
     * second.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("MMdd_HHmmss", Locale.getDefault())
    }
    private val eventType = "After_ocr_result_page"

    /**
     * The sheet closes on back press and on a tap outside it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentExportWordBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        viewBinding.ivBack.setOnClickListener {
            dismiss()
        }
        // The label reads as a long-image share only when there are two or more paths.
        viewBinding.tvImageShare.text =
            getString(if (imageList.size > 1) R.string.lightpdf__share_long_image else R.string.lightpdf__share_image)
        viewBinding.llShareAsImage.setOnClickListener {
            //获取图片
            if (imageList.size > 1) {
                // The loading dialog is shown before the worker starts and hidden in the posted
                // callback whatever the result.
                fragment.showLoadingDialog("", false)
                ThreadManager.getShortPool().execute {
                    val picPath = combineAllPicture(imageList)
                    HandlerUtil.getMainHandler().post {
                        fragment.hideLoadingDialog()
                        // An empty path means combining failed, so nothing is shared and the sheet
                        // stays open.
                        if (picPath.isEmpty()) return@post
                        // This flag and picCount come from the sizing run on the worker. The
                        // warning shows how many images fit; only Sure shares and closes, while
                        // Cancel leaves the sheet open.
                        if (showMemoryDialog) {
                            context?.let {
                                NormalTipsDialog(
                                    it,
                                    NormalTipsDialog.NormalDialogModel(
                                        getString(
                                            R.string.document_scanner__memory_not_enough,
                                            picCount
                                        ),
                                        getString(R.string.document_scanner__goon_share),
                                        getString(R.string.lightpdf__cancel)
                                    ),
                                    object : NormalDialogCallback {
                                        override fun onSure() {
                                            WxFileUtil.shareSingleFile(context, picPath)
                                            dismiss()
                                        }

                                        override fun onCancel() {

                                        }
                                    }
                                ).show()
                            }
                        } else {
                            WxFileUtil.shareSingleFile(context, picPath)
                            dismiss()
                        }
                    }
                }
            } else {
                //直接分享
                imageList.getOrNull(0)?.let { picPath ->
                    WxFileUtil.shareSingleFile(context, picPath)
                    // An empty list shares nothing and leaves the sheet open.
                    dismiss()
                }
            }
        }
        // dismiss() below runs at once, before the text arrives and the file is written. For that
        // reason the later share uses the clicked view's context.
        viewBinding.llShareAsTxt.setOnClickListener { view ->
            //创建txt文件并分享
            fragment.getWordText { text ->
                ThreadManager.getLongPool().execute {
                    // If no temp file can be created, nothing is shared. The text is written as
                    // UTF-8, which is Kotlin's default for toByteArray.
                    createTempFileByName(createFileName(".txt"))?.absolutePath?.let { txtPath ->
                        val file = File(txtPath)
                        try {
                            FileOutputStream(file).use { fos ->
                                fos.write(text.toByteArray())
                                fos.flush()
                            }
                        } catch (exp: Exception) {
                            exp.printStackTrace()
                            // A failed write skips the share.
                            return@let
                        }
                        HandlerUtil.getMainHandler().post {
                            WxFileUtil.shareSingleFile(view.context, txtPath)
                        }
                    }
                }
            }
            dismiss()
        }
        viewBinding.llShareAsWord.setOnClickListener {
            fragment.doShareWord()
            dismiss()
        }
    }

    @WorkerThread
    private fun combineAllPicture(list: List<String>): String {
        try {
            val outputPath = createTempFileByName(createFileName(".png"))?.absolutePath ?: ""
            val bigBmp = createBigBitmapContainAllPath(list)
            //drawCanvas
            val canvas = Canvas(bigBmp)
            canvas.drawColor(Color.WHITE)
            var left = 0f
            var top = 0f
            var maxWidth = 0
            // This first pass decodes bounds only to find the widest image without allocating
            // pixels.
            for (path in list) {
                val option = BitmapFactory.Options()
                option.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, option)

                val width = option.outWidth
                if (maxWidth < width) {
                    maxWidth = width
                }
            }
            for (path in list) {
                val bmp = BitmapFactory.decodeFile(path)
                val w = bmp.width
                val h = bmp.height
                // Sizing accepted images greedily and made the canvas exactly their total height.
                // This same test, run in the same order, therefore draws exactly those images and
                // skips the rest.
                if (top + h > bigBmp.height) {
                    bmp.recycle()
                    continue
                }
                // Centres each image horizontally. For example, maxWidth 1080 and w 720 give left
                // 180.
                left = (maxWidth - w) * 1f / 2
                canvas.drawBitmap(bmp, left, top, null)
                top += h
                bmp.recycle()
            }
            BitmapUtil.saveBitmap(bigBmp, outputPath, 80, Bitmap.CompressFormat.PNG)
            return outputPath
        } catch (err: Error) {
            err.printStackTrace()
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        return ""
    }

    /**
     * Counts the images that fit in the combined bitmap, for the warning text.
     */
    var picCount = 0
    var showMemoryDialog = false

    @WorkerThread
    private fun createBigBitmapContainAllPath(list: List<String>): Bitmap {
        picCount = 0
        showMemoryDialog = false
        // This is the heap still available: the maximum heap minus the used heap. For example, 200
        // MB free and a widest image of 1000 px give a height budget of about 52,428 rows at 4
        // bytes per pixel. The bitmap is RGB_565, which uses 2 bytes per pixel, so it takes about
        // half of that.
        val memory =
            Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
                .freeMemory())

        //get Width and Height
        var width = 0
        var height = 0
        for (path in list) {
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, option)

            val w = option.outWidth
            if (w > width) {
                width = w
            }
        }

        // total height allowed by the free memory at the widest image's width
        val maxHeight = (memory / width / 4).toInt()

        for (path in list) {
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, option)

            val h = option.outHeight

            // The check is greedy: an image that would overflow is skipped, but later shorter ones
            // may still fit. With a budget of 5000 and heights 3000, 2500 and 1500, the first and
            // third fit (height 4500, picCount 2) and the warning flag is set.
            if (height + h > maxHeight) {
                showMemoryDialog = true
                continue
            }
            picCount++
            height += h
        }
        Log.d("test", "createBigBitmapContainAllPath memory:$memory allHeight:$height")
        // The canvas is as wide as the widest image and as tall as the sum of the accepted
        // heights.
        return Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.RGB_565
        )
    }

    /**
     * The prefix comes from a localized string when the application context exists, and the
     * timestamp alone is used otherwise. For example, ".txt" gives the label plus 0315_142530.txt.
     */
    fun createFileName(suffix: String): String {
        val context = GlobalApplication.getContext()
        return if (context != null)
            context.getString(R.string.lightpdf__word_ocr) + dateFormat.format(Date()) + suffix
        else
            dateFormat.format(Date()) + suffix
    }
}
