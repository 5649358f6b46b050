/*
 * Runs tracker setup at app startup via AndroidX App Startup, which runs CommonInitializer first
 * because dependencies lists it.
 */
package com.pelnemex.tracker

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.CommonInitializer
import com.pelnemex.common.logger.Logger

/**
 * 用AppStartup隐形初始化
 */
class TrackerInitializer : Initializer<TrackerApplication> {

    override fun create(context: Context): TrackerApplication {
        if (context.applicationContext is Application) {
            return TrackerApplication.getInstance().applicationOnCreate(
                context.applicationContext as Application
            ).init()
        }
        // When the application context is not an Application, the instance is returned without
        // applicationOnCreate or init.
        Logger.e("TrackerInitializer create error: context as Application error!!")
        return TrackerApplication.getInstance()
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf(CommonInitializer::class.java)
    }

}
