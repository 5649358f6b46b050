/*
 * Runs as an androidx.startup initializer that passes the Application to the CommonApplication
 * singleton, initializes it and returns it; if the context cannot be cast to Application, it logs
 * an error and returns the singleton without calling applicationOnCreate or init.
 */
package com.pelnemex.common

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.logger.Logger

/**
 * App 初始化
 *
 */
class CommonInitializer: Initializer<CommonApplication> {
    /**
     * An empty list means startup does not wait for any other initializer before calling create.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return arrayListOf()
    }

    override fun create(context: Context): CommonApplication {
        val application = context.applicationContext as? Application
        if(application != null) {
            return CommonApplication.getInstance()
                .applicationOnCreate(application)
                .init()
        } else {
            Logger.e("CommonInitializer create error: context as Application error!!")
            return CommonApplication.getInstance()
        }
    }
}
