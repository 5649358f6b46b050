/*
 * Splash screen that asks for terms consent if needed, fades in the logo and then routes the user
 * onward. initData starts the VIP info request, then shows the first-run terms dialog, the
 * terms-update dialog or neither; accepting a dialog, or needing neither, calls jumpToMain. When
 * the center fade ends, a user who is not logged in and for whom isRealHuaWeiChannel() is true is
 * sent to login, and onResume continues from there. Otherwise a background thread waits briefly
 * for the VIP observer to set isLoadData, then the main thread opens the main screen or the
 * special offer screen and finishes the splash.
 */
package com.melvovan.lightpdf

import android.Manifest
import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.LanguageUtil
import com.pelnemex.common.PermissionsChecker
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.isRealHuaWeiChannel
import com.melvovan.lightpdf.databinding.LightpdfActivitySplashBinding
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.melvovan.lightpdf.main.SpecialOfferActivity
import com.melvovan.lightpdf.privacy.PrivacyDialog
import com.melvovan.lightpdf.privacy.PrivacyTipsDialogFragment
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import java.util.Locale
import kotlin.concurrent.thread

class SplashActivity : BaseViewBindingActivity<LightpdfActivitySplashBinding>() {

    /**
     * Set only by the vipLiveData observer; the polling thread in jumpToMain stops waiting once it
     * is true.
     */
    private var isLoadData: Boolean = false
    private val viewModel by viewModels<VipViewModel>()
    private var canFreeTry = true
    private var startLogin = false

    /**
     * Number of 100 ms polls, so the wait for VIP data is capped at about 300 ms.
     */
    private val maxTime = 3

    private fun jumpToMain() {
        // The "cn" query language gets the Chinese logo; every other language gets the English
        // one.
        viewBinding.ivCenter.setImageResource(if (LanguageUtil.getQueryLanguage() == "cn") R.drawable.lightpdf__logo_cn else R.drawable.lightpdf__logo_en)

        viewBinding.ivCenter.clearAnimation()
        viewBinding.ivBottom.clearAnimation()
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 1000


        // Despite its name this is the same 0-to-1 fade over 1000 ms, applied to the bottom image.
        val translateAnimation = AlphaAnimation(0f, 1f)
        translateAnimation.duration = 1000

        // Only the center image's fade has a listener, so routing runs once, when that fade ends.
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (!GlobalData.isLogin()) {
                    if (isRealHuaWeiChannel()) {
                        //用户没有登录且为华为渠道时，转到登录界面
                        startLogin = true
                        AccountStartUtil.start(
                            this@SplashActivity,
                            "Android LightPDF"
                        )
                        return
                    }
                }
                // Waiting on a worker thread keeps the sleep loop off the UI thread.
                thread {
                    var cur = 0
                    // Exits at once if VIP data has arrived; if not, cur reaches 3 after three
                    // sleeps (about 300 ms) and routing goes ahead without it.
                    while (!isLoadData) {
                        Thread.sleep(100)
                        cur += 1

                        if (cur >= maxTime) {
                            break
                        }
                    }


                    // Routing runs on the main handler after a further 500 ms.
                    HandlerUtil.getMainHandler().postDelayed(Runnable {
                        val lastRecommendTime = SpUtils.getLong(
                            this@SplashActivity,
                            "key_flag_show_recommend",
                            0
                        )

                        // Defaults to allowed; only overseas distributions limit the offer to once
                        // a day, using the stored timestamp.
                        var canShowRecommend = true
                        if (AppConfig.distribution().isOverseas) {
                            //距上次展示时间大于1天
                            canShowRecommend = DocumentUtil.isDateDifferenceMoreThanOneDay(lastRecommendTime)
                        }

                        // VIP users always go straight to the main screen and never see the offer.
                        if (GlobalData.isVip()) {
                            startActivity(
                                Intent(
                                    this@SplashActivity, MainHostComposeActivity::class.java
                                )
                            )
                        } else {
                            // The offer needs both an IN or ID locale and the daily allowance; the
                            // timestamp is written only when the offer is shown, so the limit
                            // counts displays.
                            val showOffer = isInId() && canShowRecommend
                            if (showOffer) {
                                SpUtils.putLong(
                                    this@SplashActivity,
                                    "key_flag_show_recommend",
                                    System.currentTimeMillis()
                                )
                            }
                            startActivity(
                                Intent(
                                    this@SplashActivity,
                                    if (showOffer)
                                        SpecialOfferActivity::class.java
                                    else
                                        MainHostComposeActivity::class.java
                                )
                            )
                        }

                        finish()
                    }, 500)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })

        viewBinding.ivCenter.startAnimation(alphaAnimation)
        viewBinding.ivBottom.startAnimation(translateAnimation)

    }

    override fun initView() {

    }

    override fun initData() {

        viewModel.getVipInfo()

        PermissionsChecker.lacksPermissions(this, Manifest.permission.READ_PHONE_STATE)

        val shouldShowTermsDialog =
            PrivacyTipsDialogFragment.Companion.shouldShowTermsDialog(this)

        val callback = object : NormalDialogCallback {
            override fun onSure() {
                // The first agreement time is stored in seconds (milliseconds divided by 1000).
                SpUtils.putLong(
                    this@SplashActivity, "key_flag_first_agree_time",
                    System.currentTimeMillis() / 1000
                )

                GlobalApplication.application?.initAfterAgree()
                jumpToMain()
            }

            // Cancelling does nothing, so the splash stays on screen without routing.
            override fun onCancel() {

            }

        }

        // The first-run dialog takes priority, and the return means jumpToMain runs only after the
        // user agrees.
        if (shouldShowTermsDialog) {
            val instance =
                PrivacyTipsDialogFragment.Companion.getInstance(
                    callback
                )
            instance.show(supportFragmentManager, null)
            return
        }

        if (PrivacyTipsDialogFragment.Companion.shouldShowTermsUpdateDialog(this)) {
            val termsUpdateDialog = PrivacyDialog(
                this, object : NormalDialogCallback {
                    override fun onSure() {
                        // Copies the cached update time into key_flag_update_time when the user
                        // accepts the updated terms.
                        SpUtils.putLong(
                            this@SplashActivity, "key_flag_update_time",
                            SpUtils.getLong(this@SplashActivity, "key_cache_update_time", 0L)
                        )

                        GlobalApplication.application?.initAfterAgree()
                        jumpToMain()
                    }

                    override fun onCancel() {

                    }

                }
            )

            termsUpdateDialog.show()
            return
        }

        jumpToMain()
    }

    override fun initViewModel() {

        viewModel.vipLiveData.observe(this, Observer {

            // An isTried value of 0 means a free trial is still available.
            canFreeTry = it.isTried == 0

            isLoadData = true
        })

    }

    //印度或印度尼西亚
    fun isInId(): Boolean {
        return Locale.getDefault().country.uppercase() in arrayOf("IN", "ID")
    }

    override fun isStatusBarTranslucent(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        if (startLogin) {
            // The flag is cleared first so that later resumes do not repeat this step; a
            // successful login restarts the fade and routing, and anything else closes the splash.
            startLogin = false

            if (GlobalData.isLogin()) {//登录成功
                jumpToMain()
            } else {
                finish()
            }
        }
    }
}
