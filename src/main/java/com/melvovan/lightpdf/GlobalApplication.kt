package com.melvovan.lightpdf

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.AppInitializer
import com.dratalor.commondata.CommonDataInitializer
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.login.AnonLoginManager
import com.melvovan.lightpdf.privacy.PrivacyTipsDialogFragment
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.support.SupportApplication
import com.pelnemex.support.config.AppNameMap
import com.pelnemex.tracker.TrackerInitializer
import java.io.IOException
import kotlin.concurrent.thread

/**
 * 清单中的 Application：启动各模块 <br>
 * The manifest's Application. CommonInitializer, CommonDataInitializer and TrackerInitializer are
 * registered with androidx.startup's InitializationProvider (manifest meta-data); onCreate asks
 * AppInitializer for them too (a no-op where the provider ran; hosts such as Robolectric start no
 * providers), then starts the account, payment and support modules and the page cropper. Work that needs the user's consent
 * (one-key login, the anonymous sign-in) waits for [initAfterAgree] where the terms dialog shows.
 */
class GlobalApplication : Application() {

    companion object {
        var application: GlobalApplication? = null
            private set

        @get:JvmName("context")
        val context: Context?
            get() = application

        @JvmStatic
        fun getContext(): Context? = context
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        AppInitializer.getInstance(this).initializeComponent(TrackerInitializer::class.java)
        AppInitializer.getInstance(this).initializeComponent(CommonDataInitializer::class.java)
        val proId = AppConfig.meta().proId
        AccountUIApplication.applicationOnCreate(this).apply { this.proId = proId }.init()
        PaymentApplication.getInstance().applicationOnCreate(this).setProId(proId).init()
        // 本产品不在支持模块的内置产品表中：登记名称，反馈的 pro_name 与 User-Agent 才有值
        AppNameMap.addProInfo(proId, getString(R.string.lightpdf__app_name), packageName)
        SupportApplication.getInstance().applicationOnCreate(this).init(proId)
        // The page cropper: its native library, OpenCV, then its model; without the model scan finds no corners.
        try {
            SmartCropper.getInstance().init(this)
        } catch (e: IOException) {
            Log.w("GlobalApplication", "page cropper model not loaded", e)
        }
        if (!PrivacyTipsDialogFragment.shouldShowTermsDialog(this)) {
            startAnonLogin()
        }
    }

    /**
     * 用户同意隐私条款后调用
     */
    fun initAfterAgree() {
        AccountUIApplication.initAfterAgreePrivacy()
        startAnonLogin()
    }

    /**
     * 未登录且无匿名 token 时在工作线程匿名登录，之后的请求带上匿名 token（GlobalData.token）
     */
    private fun startAnonLogin() {
        if (!GlobalData.isLogin() && AnonLoginManager.getAnnoToken().isNullOrEmpty()) {
            thread { AnonLoginManager.startAnonLogin() }
        }
    }
}
