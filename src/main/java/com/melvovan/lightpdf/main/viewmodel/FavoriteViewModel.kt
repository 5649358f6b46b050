/*
 * Holds a list of document records privately and exposes it read-only.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo

@SuppressLint("StaticFieldLeak")
class FavoriteViewModel(app: Application): BaseViewModel(app) {
    private val _dataList = mutableListOf<DocumentInfo>()

    /**
     * A read-only view of the backing list, not a copy, so later changes to _dataList show
     * through.
     */
    val dataList: List<DocumentInfo>
        get() = _dataList


}
