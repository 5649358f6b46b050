/*
 * Holds permission state for a cloud document and sends permission changes through CloudApi, which
 * reports the result through liveData and state.
 */
package com.melvovan.lightpdf.clouddoc.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.common.api.CloudApi
import com.zhy.http.okhttp.model.State

class CloudPermissionViewModel(app: Application) : BaseViewModel(app) {

    var isOwner = false

    var beSetPermission = 0

    var nowSetPermission = 0

    var lastPermission = nowSetPermission

    val liveData = MutableLiveData<Boolean>()
    val state = MutableLiveData<State>()


    fun changePermission(docId: String, beSetPermission: Int) {
        // A request for the level already in nowSetPermission is skipped; nothing here updates
        // nowSetPermission.
        if (nowSetPermission == beSetPermission) {
            return
        }
        this.beSetPermission = beSetPermission
        CloudApi().changePermission(docId, beSetPermission, liveData, state)
    }

}
