/*
 * Adds nothing to BaseViewModel beyond keeping the Application in a private property.
 */
package com.dratalor.accountui.viewmodel

import android.app.Application

import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

class ResetActivityViewModel(private val app: Application) : BaseViewModel(app) {


}
