/*
 * Builds the task chains used by the app's features. Each chain is a TaskComponent whose tasks run
 * in the order appended, with the output of one task becoming the input of the next. The
 * properties have getters with no backing field, so every read returns a new component with its
 * own stop flag and no state left over from an earlier run.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.task.CropTask
import com.melvovan.lightpdf.scanner.task.EraseTask
import com.melvovan.lightpdf.scanner.task.IdCardCropTask
import com.melvovan.lightpdf.scanner.task.ImageListToPDFTask

fun getOcrTask(
    languageList: List<LanguageSelectBean>,
    format: OcrLanguageActivity.OcrExportFormat,
    isExcel: Boolean = true
): TaskComponent {
    // languageList, format and isExcel go only to the first task. The rest of the chain takes its
    // input from the task before it.
    return TaskComponent()
        .appendTask(OcrCloudPDFTask(languageList, format, isExcel))
        .appendTask(CheckProgressTask())
        .appendTask(DownloadTask())
}

val conversionComponentTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(ConversionTask())
            .appendTask(CheckProgressTask())
    }

val compressPDFTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(CompressCloudPDFTask())
            .appendTask(CheckProgressTask())
            .appendTask(DownloadTask())
    }

val mergePDFTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(MergeTask())
            .appendTask(CheckProgressTask())
            .appendTask(DownloadTask())
    }

val removeWatermarkComponentTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(RemoveWatermarkTask())
            .appendTask(CheckProgressTask())
    }

//扫描pdf合成
fun getScannerPDFTask(isHandWrite: Boolean = false): TaskComponent {
    // isHandWrite is passed to CropTask only. ImageListToPDFTask receives whatever CropTask
    // returns.
    return TaskComponent()
        .appendTask(CropTask(isHandWrite))
        .appendTask(ImageListToPDFTask())
}

val idScannerPDFTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(IdCardCropTask())
            .appendTask(ImageListToPDFTask())
    }

//消除合成
val erasePDFTask: TaskComponent
    get() {
        return TaskComponent()
            .appendTask(EraseTask())
            .appendTask(ImageListToPDFTask())
    }
