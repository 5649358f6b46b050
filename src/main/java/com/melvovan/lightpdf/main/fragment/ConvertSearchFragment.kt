/*
 * Configures BaseHistorySearchFragment with isScanner false, and reads its results from
 * searchActVM.convertDataList on every access.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

class ConvertSearchFragment : BaseHistorySearchFragment() {

    override val isScanner: Boolean
        get() = false

    override val dataListLiveData: MutableLiveData<List<ConvertHistoryBean>>
        get() = searchActVM.convertDataList
}
