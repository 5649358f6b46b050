package com.melvovan.lightpdf.myglide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Glide 的入口（代替 Glide 注解处理器生成的 GlideApp）：LightPDFGlideModule 经
 * com.bumptech.glide.GeneratedAppGlideModuleImpl 注册。
 * Glide's entry point in place of the GlideApp that Glide's annotation processor would generate;
 * LightPDFGlideModule is registered through com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
