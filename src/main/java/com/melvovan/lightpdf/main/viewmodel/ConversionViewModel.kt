/*
 * Declares a view model that adds no state or behaviour to BaseViewModel.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

@SuppressLint("StaticFieldLeak")
class ConversionViewModel(private val app: Application): BaseViewModel(app){
}
