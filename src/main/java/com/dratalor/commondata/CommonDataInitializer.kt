/*
 * Run by androidx.startup with no dependencies, it starts CommonDataApplication and then
 * initializes the login, VIP and global data managers, in that order, before returning the shared
 * instance.
 */
package com.dratalor.commondata

import android.app.Application
import android.content.Context

import androidx.startup.Initializer

class CommonDataInitializer : Initializer<CommonDataApplication> {
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = mutableListOf()
    override fun create(context: Context): CommonDataApplication {
        (context.applicationContext as? Application)?.let {
            CommonDataApplication.getInstance().applicationOnCreate(it).init()
            LoginDataManager.init()
            VipDataManager.init()
            GlobalDataManager.init()
        }
        return CommonDataApplication.getInstance()
    }
}
