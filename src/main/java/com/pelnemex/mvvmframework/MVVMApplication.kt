/*
 * Keeps the running application in a companion field set in attachBaseContext and builds an
 * AndroidViewModelFactory from it; both stay null until the context is attached.
 */
package com.pelnemex.mvvmframework

import android.app.Application
import android.content.Context
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider

class MVVMApplication : Application() {

    companion object {
        protected var archApp: MVVMApplication? = null

        val app: MVVMApplication?
            get() = archApp

        val viewModelFactory: ViewModelProvider.AndroidViewModelFactory?
            get() = archApp?.let { ViewModelProvider.AndroidViewModelFactory.getInstance(it) }
    }

    @CallSuper
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        archApp = this
    }
}
