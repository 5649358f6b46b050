/*
 * Feeds the shared history search base class the scanner history list from searchActVM and marks
 * the search as scanner mode.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

class ScannerSearchFragment : BaseHistorySearchFragment() {

    override val dataListLiveData: MutableLiveData<List<ConvertHistoryBean>>
        get() = searchActVM.scannerDataList

    override val isScanner: Boolean
        get() = true

}
