/*
 * Polls a server task's status until it reports state 1, then returns its file, next step and ids
 * together with the request's path, suffix, uuid and password. functionType picks the status call,
 * the poll interval and the time limit, and canLongTime lengthens both for types 7 and 8. Progress
 * sent to the callback is estimated per poll, capped at 99.9, and set to 100 only on success.
 * Negative states, timeouts and interruptTask end in TaskException, except that CAD files wait 8
 * seconds first and may survive five negative states.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.ConvertTaskProgressInfo
import com.melvovan.lightpdf.common.bean.ConvertTaskResultBean

class CheckProgressTask(private val canLongTime: Boolean = false) :
    BaseTask<ConvertTaskBean, ConvertTaskResultBean>() {
    override fun executeTask(data: ConvertTaskBean): ConvertTaskResultBean {
        Log.d(taskName, "data:$data")
        val originalExt = data.filePath.endsWith(".dxf", ignoreCase = true)
        // Files ending in .dxf or .dwg, in any case, count as CAD and get a longer start and error
        // tolerance.
        var isCad = originalExt || data.filePath.endsWith(".dwg", ignoreCase = true)
        var info = getTaskProgress(data)
        var percent = 0f
        val waitingTime = getWaitingTime(data.functionType)

        if (isCad) {
            Thread.sleep(8000)
        }
        // The clock starts after the CAD wait, so those 8 seconds don't count toward the limit.
        val startTime = System.currentTimeMillis()
        var errorCount = 0

        while (info.state != 1 && !interrupt) {
            if (System.currentTimeMillis() - startTime >= getMaxCheckTime(data.functionType)) {
                throw TaskException("${taskName} check time out!")
            }
            if (info.state < 0) {
                // Each tolerated CAD error adds 5 points; the sixth negative state throws.
                if (isCad && errorCount < 5) {
                    percent += 5
                    if (percent >= 99) {
                        percent = 99.9f
                    }
                    callback?.notifyProgress(percent)
                    errorCount++
                    Thread.sleep(waitingTime)
                    info = getTaskProgress(data)
                } else {
                    throw TaskException("${taskName} api state error! state:${info.state}")
                }
            } else {
                // Progress goes up one point per poll and stays at 99.9 from 99 on. At the 2000 ms
                // interval, reaching 99 takes at least about 198 seconds.
                info = getTaskProgress(data)
                percent++
                if (percent >= 99) {
                    percent = 99.9f
                }
                callback?.notifyProgress(percent)
                Thread.sleep(waitingTime)
            }
        }

        // Interrupt wins even if the last status fetched was done.
        if (interrupt) {
            throw TaskException("${taskName} interrupt task!")
        }
        Log.d(taskName, "over!")
        callback?.notifyProgress(100f)
        return ConvertTaskResultBean(
            downloadUrl = info.file,
            path = data.filePath,
            suffix = data.suffix,
            uuid = data.uuid,
            next = info.next,
            document_id = info.document_id,
            password = data.password,
            resourceId = info.resource_id
        )
    }

    override fun progressWidget(): Float {
        return 4f
    }

    override val taskName: String
        get() = "CheckProgressTask"

    /**
     * 根据功能类型获取相应的等待时间
     *
     * 此函数通过功能类型来确定等待时间如果功能类型不在指定的范围内，则返回默认值。
     *
     * @param type 功能类型整数，用于确定等待时间
     * @return 返回相应功能类型的等待时间（长整型）， 功能类型不在指定范围内，则返回默认值2000（以毫秒为单位）
     */
    private fun getWaitingTime(type: Int): Long {
        // With type 7 and canLongTime false, 800 ms polls under the 15000 ms limit allow at most
        // about 18 polls.
        return when (type) {
            5 -> 1000
            7,
            8 -> if (canLongTime) 2000L else 800L
            else -> 2000
        }
    }

    private fun getTaskProgress(data: ConvertTaskBean): ConvertTaskProgressInfo {
        // A new API client is created per poll; types 2 and 8 share the OCR check.
        return when (data.functionType) {
            0 -> LightPDFToolsApi().checkTask(data.taskId)
            1 -> LightPDFToolsApi().checkCompressTask(data.taskId)
            2,
            8 -> LightPDFToolsApi().checkOcrTask(data.taskId)
            3 -> LightPDFToolsApi().checkIdPhotoTask(data.taskId)
            4 -> LightPDFToolsApi().checkScaleTask(data.taskId)
            5 -> LightPDFToolsApi().checkWaterMark(data.taskId)
            6 -> LightPDFToolsApi().checkPaperRemoveHandWritingTask(data.taskId)
            7 -> LightPDFToolsApi().checkPictureTextCleaner(data.taskId)
            9 -> LightPDFToolsApi().checkExternalWaterMark(data.taskId)
            else -> LightPDFToolsApi().checkTask(data.taskId)//通用
        }
    }

    private fun getMaxCheckTime(type: Int): Long {
        return when (type) {
            7 -> {
                if(canLongTime) 100000L  else 15000L
            }
            8 -> {
                if(canLongTime) 100000L  else 20000L
            }
            else -> 1200000L //默认20分钟
        }
    }
}
