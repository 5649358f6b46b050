/*
 * Polls a remote OCR job by its id until the job reports state 1, then turns the returned text
 * lines into positioned lines with character ranges for one image. Polling repeats every two
 * seconds and sends a slowly rising progress value through the callback. It stops with a
 * TaskException on a negative state, after five minutes, or when the task is interrupted. The
 * result pairs the input image path with every line whose box has at least three corners.
 */
package com.melvovan.lightpdf.scanner.task

import android.util.Log
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.scanner.bean.OcrPPTaskBean
import com.melvovan.lightpdf.scanner.bean.OcrPageData

class CheckOcrPPProgressTask : BaseTask<OcrPPTaskBean, OcrPageData.OcrPageDetailData>() {
    override fun progressWidget(): Float {
        return 4f
    }

    override val taskName: String get() {
        return "CheckOcrPPProgressTask"
    }

    override fun executeTask(data: OcrPPTaskBean): OcrPageData.OcrPageDetailData {
        Log.d(taskName, "conversationId:${data.id}")
        // The first check runs before the loop, so a job that is already finished skips polling
        // and sleeping entirely.
        var result = ChatApi().checkOcrPPTaskProgress(data.id)
        var index = 0f
        val checkBeginTime = System.currentTimeMillis()
        while (result.state != 1) {
            if (interrupt) {
                break
            }
            // The timeout counts from the first check: 1000 × 60 × 5 = 300000 ms. With 2-second
            // sleeps, that allows about 150 polls.
            if (System.currentTimeMillis() - checkBeginTime >= getMaxWaitingTime()) {
                throw TaskException("${taskName} check time out!")
            }
            // The checks run in a fixed order: interrupt, then timeout, then error state, and only
            // then a new query. A negative state is therefore caught on the next pass, not right
            // after it arrives.
            if (result.state < 0) {
                throw TaskException("${taskName} api state error! state:${result.state}")
            }
            result = ChatApi().checkOcrPPTaskProgress(data.id)
            index += 1f
            // Progress rises by 1 per poll and is pinned once it reaches 99. Traced: the 99th poll
            // gives 99.9, and the next gives 100.9, which is reset to 99.9. The value stays below
            // 100 until the job completes.
            if (index >= 99f) {
                index = 99.9f
            }
            callback?.notifyProgress(index)
            Thread.sleep(2000)
        }
        // A break from the loop on interrupt reaches this check, so an interrupted task throws
        // rather than returning partial lines.
        if (interrupt) {
            throw TaskException("${taskName} interrupt task!")
        }
        Log.d(taskName, "over! resultList.lines:${result.result.lines.size}")
        callback?.notifyProgress(100f)

        val resultList = result.result
        // This running offset gives each line its start and end in the joined text.
        var allCorsor = 0
        val array = mutableListOf<OcrPageData.LineData>()
        resultList.lines.forEachIndexed { index, item ->
            Log.d(taskName, "index:${index} result:${item}")
            // Every line but the last gets a trailing newline, and that newline counts toward the
            // offsets. Lines "ab" and "c" give ranges 0..3 and 3..4.
            val text = if (index != resultList.lines.size - 1) "${item.text}\n" else item.text
            var box: OcrPageData.OcrPageDetailData.OcrBoxData? = null
            if (item.box.size >= 4) {
                box = OcrPageData.OcrPageDetailData.OcrBoxData(
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[0][0], item.box[0][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[1][0], item.box[1][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[2][0], item.box[2][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[3][0], item.box[3][1]),
                )
            } else if (item.box.size >= 3) {
                // Only three corners: the fourth one is derived from the first and third
                box = OcrPageData.OcrPageDetailData.OcrBoxData(
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[0][0], item.box[0][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[1][0], item.box[1][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[2][0], item.box[2][1]),
                    OcrPageData.OcrPageDetailData.OcrBoxData.OcrPointF(item.box[0][0], item.box[2][1]),
                )
            } else {
                // A line whose box has fewer than three corners is logged and left out of the
                // result.
                Logger.d("box size error! size:${item.box.size}")
            }


            // The offset advances even when the box is null, so a dropped line leaves a gap in the
            // ranges of the later lines.
            val cr = OcrPageData.OcrPageDetailData.CursorRange(allCorsor, allCorsor + text.length)
            allCorsor += text.length
            box?.let { array.add(OcrPageData.LineData(it, text, cr)) }
        }
        return OcrPageData.OcrPageDetailData(data.imagePath, array)
    }

    private fun getMaxWaitingTime(): Long {
        return 1000L * 60 * 5
    }
}
