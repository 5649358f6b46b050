/*
 * Holds the last used account and login method as plain mutable fields.
 */
package com.pelnemex.account.viewmodel

import android.app.Application

import com.pelnemex.mvvmframework.viewmodel.BaseViewModel

class LastLoginViewModel(app: Application) : BaseViewModel(app) {
    var account: String? = null

    var loginMethod: String? = null
}
