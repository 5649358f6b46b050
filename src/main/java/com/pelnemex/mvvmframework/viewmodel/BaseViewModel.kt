package com.pelnemex.mvvmframework.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * ViewModel 基类：持有 Application，可由 MVVMApplication.viewModelFactory 创建。
 * Base of the app's view models; built by AndroidViewModelFactory from its (Application) constructor.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application)
