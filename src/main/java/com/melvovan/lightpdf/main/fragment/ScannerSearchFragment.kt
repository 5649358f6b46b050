package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

class ScannerSearchFragment : BaseHistorySearchFragment() {

    /**
     * Search results come from the scanner history list in searchActVM.
     */
    override fun getDataListLiveData(): MutableLiveData<MutableList<ConvertHistoryBean>> {
        return searchActVM.scannerDataList
    }

    override fun isScanner(): Boolean {
        return true
    }

}
