/*
 * Prepares an OCR result for preview on a short pool, first parsing the json file at info.jsonPath
 * and posting a null preview with an error if that fails. A local resultPath is uploaded through a
 * TaskComponent chain that yields an editor URL, while a network resultPath is used as is. Either
 * way the URL and parsed data reach observers as one DataWrapper with a success state.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.network.UrlUtil
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.google.gson.Gson
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadForToolsTask
import com.melvovan.lightpdf.scanner.bean.JsonFileBean
import com.melvovan.lightpdf.scanner.bean.OCRResultBean
import com.melvovan.lightpdf.scanner.bean.WordEditBean
import com.melvovan.lightpdf.scanner.task.OssWordToEditUrlTask
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.zhy.http.okhttp.model.State
import java.io.File
import java.io.FileReader

class WordPreviewViewModel(application: Application) : BaseViewModel(application) {

    val showDoneBtn: MutableLiveData<Boolean> = MutableLiveData()
    var isContentChanged = false
    /**
     * Written from the worker thread and set only for a local result; stays null otherwise.
     */
    var dirPath: String? = null


    val showLoadingDialog: MutableLiveData<Boolean> = MutableLiveData()

    val previewData: MutableLiveData<DataWrapper> = MutableLiveData()

    val state: MutableLiveData<State> = MutableLiveData()

    fun initData(info: OCRResultBean) {
        // Posted before the work is queued, so observers see loading from the start.
        state.postValue(State.loading())

        ThreadManager.getShortPool().execute {
            // 读取本地 json 文件，失败时为 null
            val extraData: JsonFileBean? = try {
                val file = File(info.jsonPath)
                if (file.exists()) {
                    // use closes the reader even when Gson throws; any exception or a missing file
                    // yields null.
                    FileReader(file).use { Gson().fromJson(it, JsonFileBean::class.java) }
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (extraData == null) {
                previewData.postValue(null)
                state.postValue(State.error(0, 0, "解析Json数据异常！"))
                return@execute
            }
            //本地
            if (!UrlUtil.isNetworkUrl(info.resultPath)) {
                // Taken from jsonPath, not resultPath, so it names the json file's folder.
                dirPath = File(info.jsonPath).parent
                TaskComponent()
                    .appendTask(PathToUploadTask())
                    .appendTask(UploadForToolsTask())
                    .appendTask(OssWordToEditUrlTask())
                    .execute(info.resultPath, object : TaskNotifyInterface {
                        override fun notifyProgress(progress: Float) {
                        }

                        override fun notifyOneTaskSuc(taskName: String, data: Any) {
                        }

                        override fun notifySuccess(data: Any) {
                            // Any result other than a WordEditBean is reported as a bad response
                            // with a null preview.
                            if (data !is WordEditBean) {
                                previewData.postValue(null)
                                state.postValue(State.error(0, 1, "接口返回数据异常！"))
                                return
                            }
                            previewData.postValue(DataWrapper(data.editor_url, extraData))
                            state.postValue(State.success())
                        }

                        // A cancel posts nothing, so state and previewData keep their last values.
                        override fun notifyCancel() {
                        }

                        override fun notifyFailed(message: String) {
                            // previewData is not cleared here, unlike the non-WordEditBean case.
                            state.postValue(State.error(0, 1, message))
                        }
                    })
            } else {  //在线
                previewData.postValue(DataWrapper(info.resultPath, extraData))
                state.postValue(State.success())
            }
        }
    }

    /**
     * extraData is non-null because initData returns early when parsing fails.
     */
    class DataWrapper(val wordUrl: String, val extraData: JsonFileBean)

}
