package com.melvovan.lightpdf.main

import android.net.Uri
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.util.safeDo

internal class UploadIntentFileTask(
    private val activity: MainHostComposeActivity,
    private val uri: Uri
) : Function0<Unit>{
  override fun invoke() {
    val path = activity.checkFileInBoxAndCopyNew(activity, uri)
    Logger.d("uploadFileByIntent path:$path")
    if (activity.checkPathIsSupport(path)) {
      Logger.d("upload file form intent,pdf path:$path")
      LiveEventBus.get()
        .with("toDocument")
        .postValue(0)
      // Only the upload is moved to the UI thread; the path check and event post run on the thread
      // that invokes this task.
      activity.runOnUiThread {
        val pathList = listOf(path)
        CloudDataManager.uploadPathList(
          activity,
          pathList
        )
      }
    } else {
      safeDo(activity, UploadUnsupportedToast(activity))
    }
  }
}
