/*
 * Turns a finished conversion result into the cloud DocumentInfo of its output document. If the
 * result carries a password, it is first applied to that document through CloudApi.changePassword.
 * The info is then fetched with CloudApi.getDocumentInfo.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.CloudApi
import com.melvovan.lightpdf.common.bean.ConvertTaskResultBean

/**
 * 将转换结果的document_id转换为DocumentInfo
 */
class ResultToDocumentInfoTask : BaseTask<ConvertTaskResultBean, DocumentInfo>() {
    override fun executeTask(data: ConvertTaskResultBean): DocumentInfo {
        Log.d(taskName, "executeTask data:$data")
        // A missing document_id ends the task before any network call.
        val docId = data.document_id ?: throw TaskException("ConvertTaskResultBean docId is null!")
        val password = data.password
        // Null and empty passwords both skip the change. A false reply stops the task before the
        // info lookup.
        if (!password.isNullOrEmpty()) {
            //修改密码
            val changeResult = CloudApi().changePassword(docId, password)
            if (!changeResult) {
                throw TaskException("${taskName}: error change password docId:$docId")
            }
        }
        return CloudApi().getDocumentInfo(docId, false)
    }

    override fun progressWidget(): Float {
        return 0.1f
    }
}
