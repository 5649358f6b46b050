/*
 * Builds Resources bound to a chosen locale by copying the context's configuration and setting the
 * locale on the copy. It also keeps one lazily created Simplified Chinese instance for reuse.
 */
package com.pelnemex.account.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LocalizedResource {
    /**
     * 获取指定 locale 的 Resources 实例
     * @param context 上下文
     * @param desiredLocale 期望的 Locale
     */
    fun generateLocalizedResources(
        context: Context,
        desiredLocale: Locale
    ): Resources {
        return try {
            val conf = Configuration(context.resources.configuration)
            conf.setLocale(desiredLocale)
            context.createConfigurationContext(conf).resources
        } catch (ex: Exception) {
            context.resources
        }
    }

    private var simplifiedChineseResources: Resources? = null

    fun getSimplifiedChineseResources(context: Context): Resources {
        // Double-checked under the object's lock: the first caller's context builds the instance,
        // and later contexts are ignored. If creation threw, the cached value stays the context's
        // default-locale Resources for the rest of the process.
        if (simplifiedChineseResources == null) {
            synchronized(this) {
                if (simplifiedChineseResources == null) {
                    simplifiedChineseResources =
                        generateLocalizedResources(context, Locale.SIMPLIFIED_CHINESE)
                }
            }
        }
        return simplifiedChineseResources!!
    }
}
