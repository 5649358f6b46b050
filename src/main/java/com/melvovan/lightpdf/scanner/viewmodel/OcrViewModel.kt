/*
 * Runs OCR on a list of cropped images one at a time on a long-running pool, publishing overall
 * progress, page results and a request state through LiveData. Each image gets a fresh
 * TaskComponent chain from crop correction through upload and OCR to a progress check, whose
 * callbacks fill a shared local result list and done counter. A running flag keeps a second call
 * from starting, and taskInterrupt stops a run between images or during progress.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.common.task.OcrPPTask
import com.melvovan.lightpdf.common.task.TaskCancelException
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import com.melvovan.lightpdf.scanner.bean.ConversionToOcrPPTask
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.OcrPageData
import com.melvovan.lightpdf.scanner.task.CheckOcrPPProgressTask
import com.melvovan.lightpdf.scanner.task.CropImageAndCorrectTask
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.zhy.http.okhttp.model.State
import java.util.concurrent.atomic.AtomicBoolean

//多张图片逐个识别出文字
class OcrViewModel(application: Application) : BaseViewModel(application) {

    private val tag = "OcrViewModel"

    /**
     * Posted only after every image has finished; a failure or cancel leaves the previous value.
     */
    val resultList: MutableLiveData<List<OcrPageData.OcrPageDetailData>> = MutableLiveData()
    /**
     * Reset at the start of each accepted run, then checked before each image and on every
     * progress update.
     */
    var taskInterrupt = false  //任务中断
    /**
     * Replaced with the input images only when a whole run succeeds, so it stays paired with
     * resultList.
     */
    val cropList = mutableListOf<CropSingleModel>()

    // ocr 请求状态
    val state: MutableLiveData<State> = MutableLiveData()

    val progressLiveData = MutableLiveData<Float>()

    private val running = AtomicBoolean(false)

    fun ocrImageToText(
        cropList: List<CropSingleModel>,
        isPpt: Boolean = false
    ) {
        // compareAndSet tests and claims the flag in one atomic step; a rejected call returns
        // without resetting taskInterrupt.
        if (state.value is State.Loading || !running.compareAndSet(false, true)) {
            return
        }
        taskInterrupt = false

        ThreadManager.getLongPool().execute {
            state.postValue(State.loading())
            progressLiveData.postValue(0f)
            var resultList = mutableListOf<OcrPageData.OcrPageDetailData>()
            try {
                var doneSize = 0
                var allSize = cropList.size
                cropList.forEach {
                    if (taskInterrupt) {
                        throw TaskCancelException("任务中断")
                    }
                    var taskComponent = TaskComponent().apply {
                        appendTask(CropImageAndCorrectTask())
                            .appendTask(PathToUploadTask())
                            .appendTask(UploadTask())
                            .appendTask(ConversionToOcrPPTask())
                            .appendTask(OcrPPTask(isPpt))
                            .appendTask(CheckOcrPPProgressTask())
                    }

                    taskComponent.execute(it, object : TaskNotifyInterface {
                        override fun notifyProgress(progress: Float) {
                            // Each finished image counts as 100 points: with doneSize 1, allSize 4
                            // and progress 50, resultP is (100 + 50) / 4 = 37.5.
                            val resultP = (doneSize * 100f + progress) / allSize
                            Log.d(tag, "notifyProgress:$progress doneSize:$doneSize allSize:$allSize resultP:$resultP")
                            progressLiveData.postValue(resultP)
                            if (taskInterrupt) {
                                taskComponent.stopTask()
                            }
                        }

                        override fun notifyOneTaskSuc(taskName: String, data: Any) {

                        }

                        override fun notifySuccess(data: Any) {
                            if (data is OcrPageData.OcrPageDetailData) {
                                // Only OcrPageDetailData results advance the count and join the
                                // list; any other data is ignored.
                                doneSize++
                                resultList.add(data)
                            }
                        }

                        // Throwing here turns a cancel or failure into the exception that the
                        // catch below maps to noData or error.
                        override fun notifyCancel() {
                            throw TaskCancelException("任务中断 notifyCancel")
                        }

                        override fun notifyFailed(message: String) {
                            throw TaskException(message)
                        }
                    })
                }
                // An empty cropList skips the loop and arrives here at once, giving 100 and an
                // empty successful result.
                progressLiveData.postValue(100f)
                this.resultList.postValue(resultList)
                this.cropList.clear()
                this.cropList.addAll(cropList)
                state.postValue(State.success())
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is TaskCancelException) {
                    state.postValue(State.noData())
                } else {
                    state.postValue(State.error(0, 0, e.message))
                }
            } finally {
                running.set(false)
            }
        }
    }

}
