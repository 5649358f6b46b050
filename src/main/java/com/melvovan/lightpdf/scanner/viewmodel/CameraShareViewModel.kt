/*
 * Shared LiveData flags for applying filters to all pages, and the common filter type.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.filter.FilterType

class CameraShareViewModel {
    companion object {
        var filterAllSelected = MutableLiveData<Boolean>(true)
        var allfilterType = MutableLiveData<FilterType>(FilterType.FILTER_NONE)
    }
}
