/*
 * Login screen built on BaseAccountActivity, whose hooks read the intent, set up event observers
 * and show the password fragment. A LiveEventBus login-success event starts phone binding
 * (mainland) or email binding, then closes the screen with an animation. The shared isLoginSuc
 * flag records success, and onDestroy sends LoginCancel when it is still false. The close button's
 * visibility also decides whether back can leave the screen.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.account.viewmodel.LastLoginViewModel
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.databinding.WxaccountActivityAccountLoginBinding
import com.dratalor.accountui.ui.helper.ActivityLaunchHelper
import com.dratalor.accountui.ui.helper.LoginFragmentHelper
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.bindEmailAfterAuthLogin
import com.dratalor.accountui.util.bindPhoneAfterAuthLogin

/**
 * 账号登录界面
 */
class AccountLoginActivity : BaseAccountActivity<WxaccountActivityAccountLoginBinding>() {
    companion object {
        private const val TAG = "AccountLoginActivity"
        private const val EXTRA_METHOD = "extra_method"
        private const val EXTRA_ACCOUNT = "extra_account"
        private const val EXTRA_HOME_PAGE = "extra_home_page"
        /**
         * Passes empty strings, not nulls, for method and account, and homePage false.
         */
        fun start(context: Context) {
            start(context, "", "", false)
        }

        fun start(context: Context, method: String? = null, account: String? = null) {
            start(context, method, account, false)
        }

        fun start(
            context: Context,
            method: String? = null,
            account: String? = null,
            homePage: Boolean
        ) {
            val intent = Intent(context, AccountLoginActivity::class.java)
            intent.putExtra(EXTRA_METHOD, method)
            intent.putExtra(EXTRA_ACCOUNT, account)
            intent.putExtra(EXTRA_HOME_PAGE, homePage)
            // Method, account and homePage become extras that initVariables reads back.
            safeStartActivity(context, intent)
        }

        /**
         * Lives in the companion, so all instances share it. initViewModel clears it, the success
         * observer sets it and onDestroy reads it.
         */
        var isLoginSuc = false
    }

    /**
     * 中国地区
     */
    private val isMainland = isLocalCN()

    //bundle 最后一次登录信息
    private val lastViewModel by viewModels<LastLoginViewModel>()
    private var isHomePage = false //是否是首页发起的登录

    override fun initViewModel() {
        // Cleared on each creation so an earlier successful login does not stop this screen from
        // reporting a cancel.
        isLoginSuc = false
        // lateinit; initView calls showPwdFragment on it, so this hook must run before initView.
        fragmentHelper = LoginFragmentHelper(supportFragmentManager)
        val observable = LiveEventBus.get().with(
            "account_primary_account_unbind", LoginStateEvent.LoginSuccess::class.java
        )
        observable.myObserve(this@AccountLoginActivity) {
            isLoginSuc = true
            if (isMainland) {
                // Only "emailpassword" asks for a phone binding; for example "phonepassword" gives
                // false.
                val needBindPhone = it.method == "emailpassword"
                //中国地区登录后关联手机号
                bindPhoneAfterAuthLogin(this, it, true, needBindPhone) {
                    finishWithAnimation()
                }
            } else {
                bindEmailAfterAuthLogin(this, it) {
                    finishWithAnimation()
                }
            }
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // Last-login account and method go into the view model. initView reads loginMethod to
        // choose the password fragment's mode.
        lastViewModel.account = intent.getStringExtra(EXTRA_ACCOUNT)
        lastViewModel.loginMethod = intent.getStringExtra(EXTRA_METHOD)
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    lateinit var fragmentHelper: LoginFragmentHelper
    override fun initData() {
        // Any "account_same_close" event closes this screen, with no login state checked.
        LiveEventBus.get().with("account_same_close").myObserve(this) {
            finishWithAnimation()
        }
    }

    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)
        viewBinding.ivClose.setOnClickListener { onBackPressed() }
        // A login opened from the home page hides close unless the app allows it. INVISIBLE keeps
        // its layout space, and onBackPressed then ignores back.
        if (isHomePage && !AccountApplication.getInstance().isShowCloseButton()) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }
        // Mainland passes true, plus true as the second flag only for the last method
        // "phonepassword" or "emailpassword". For example, "verificationcode" gives (true, false).
        // Elsewhere both are false.
        if (isMainland) {
            fragmentHelper.showPwdFragment(
                true,
                (lastViewModel.loginMethod == "phonepassword" || lastViewModel.loginMethod == "emailpassword")
            )
        } else {
            fragmentHelper.showPwdFragment(false, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    internal fun finishWithAnimation() {
        //避免键盘没收起
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard first, so it does not stay open after the screen closes.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        ActivityLaunchHelper.finishWithAnimation(this)
    }

    override fun onBackPressed() {
        // Back does nothing while close is hidden, and super is never called, so this screen
        // cannot be left by back alone.
        if (viewBinding.ivClose.visibility == View.VISIBLE) {
            finishWithAnimation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cancel names "verificationcode" as the method on the mainland and "emailpassword"
        // elsewhere.
        if (!isLoginSuc) {
            //未登录成功时通知取消登录
            LoginNotifyManager.notifyState(
                LoginStateEvent.LoginCancel(
                    true, if (isMainland) "verificationcode" else "emailpassword"
                )
            )
        }
    }
}
