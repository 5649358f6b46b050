/*
 * Shows a WeChat login screen and starts WeChat login only after the user has agreed to the policy
 * checkbox. The agreement state is kept in shared AccountStartUtil flags, and refreshView copies
 * it back onto the checkbox in onStart and after each bottom sheet. The close button posts
 * "account_same_close" on LiveEventBus, and this screen also observes that key, so every observer
 * of it finishes, this one included. A LoginSuccess event on "account_primary_account_unbind"
 * leads to phone binding before finishing, and third-party login results reach
 * ThirdCallbackManager through onActivityResult.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.auth.manager.WechatLoginManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.event.LiveEventBus
import com.dratalor.account.main.databinding.WxaccountActivityAccountWechatHomeBinding
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.fragment.OtherBottomFragment
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.accountui.util.bindPhoneAfterAuthLogin
import com.dratalor.accountui.util.ClickUtil

/**
 * @description: 微信登录~~首页
 */
class AccountWechatHomeActivity : BaseAccountActivity<WxaccountActivityAccountWechatHomeBinding>() {

    /**
     * 点击是否遮挡后面的Activity。如果遮挡的是首页，默认不显示关闭按钮，需要手动开启
     */
    private var isHomePage = false

    /**
     * start passes isHomePage as an Intent extra, which initVariables reads back before initView
     * decides whether the close button is shown.
     */
    companion object {
        private const val EXTRA_HOME_PAGE = "extra_home_page"

        /**
         *@param isHomePage 点击是否遮挡后面的Activity。如果遮挡的是首页，默认不显示关闭按钮，需要手动开启
         */
        fun start(context: Context, isHomePage: Boolean) {
            val intent = Intent(context, AccountWechatHomeActivity::class.java)
            intent.putExtra(EXTRA_HOME_PAGE, isHomePage)
            context.safeStartActivity(intent)
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing extra gives false, so the close button is shown unless the caller asked for
        // home page mode.
        isHomePage = intent.getBooleanExtra(EXTRA_HOME_PAGE, false)
    }

    override fun initData() {
        // The observer is tied to this activity, and it also fires for the post made by this
        // screen's own close button.
        LiveEventBus.get().with("account_same_close").myObserve(this) {
            finishWithAnimation()
        }

        LiveEventBus.get().with("account_primary_account_unbind", LoginStateEvent.LoginSuccess::class.java)
            .myObserve(this) {
                // Email-password logins are skipped here; for any other method,
                // bindPhoneAfterAuthLogin runs and this screen finishes in its callback.
                if (it.method == "emailpassword") return@myObserve
                bindPhoneAfterAuthLogin(this, it) {
                    finishWithAnimation()
                }
            }
    }

    override fun initViewModel() {

    }

    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)

        // The empty value is posted before finishing so that other observers of the same key close
        // too.
        viewBinding.ivClose.setOnClickListener {
            LiveEventBus.get().with("account_same_close").postValue("")
            finishWithAnimation()
        }

        // The button is hidden only when both conditions hold: isHomePage true with
        // isShowCloseButton false gives INVISIBLE, while isHomePage true with the flag true gives
        // VISIBLE. INVISIBLE keeps the button's layout space, and onBackPressed reads this same
        // visibility.
        if (isHomePage && !AccountApplication.getInstance().isShowCloseButton) {
            viewBinding.ivClose.visibility = View.INVISIBLE
        } else {
            viewBinding.ivClose.visibility = View.VISIBLE
        }

        viewBinding.llLoginWechat.setOnClickListener {
            if (ClickUtil.isFastClick(it.context, true)) {
                return@setOnClickListener
            }
            // Without agreement, the privacy sheet's button sets the shared flag, syncs the
            // checkbox and then starts login. With agreement, login starts at once.
            if (!checkBoxChecked()) {
                PrivacyBottomFragment.newInstance().setButtonListener {
                    AccountStartUtil.isAccountHomeChecked = true
                    refreshView()
                    WechatLoginManager.startLogin(this)
                }.show(supportFragmentManager, "")
                return@setOnClickListener
            }
            WechatLoginManager.startLogin(this)
        }

        //其他方式
        viewBinding.tvLoginOther.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The sheet hides its WeChat entry and falls back to phone number login when one-key
            // login is invalid or not prepared. On dismiss, refreshView reapplies the shared flag,
            // which the sheet may have changed.
            OtherBottomFragment.newInstance()
                .hideWechatLogin(true) //隐藏微信登录
                .setUsePhoneNumberLogin(
                    AccountUIApplication.oneKeyLoginInvalid ||
                            !OneKeyUtil.isPrepared()
                ) //直接使用手机号登录
                .setDialogDismissListener {
                    refreshView()
                }
                .show(supportFragmentManager, "")
        }

        AccountPolicyUtil.setAccountPolicyText(
            this,
            viewBinding.tvPolicy
        )

        // Unticking also clears the other and one-key flags, while ticking sets only the home
        // flag.
        viewBinding.ivCheckBox.setOnClickListener {
            viewBinding.ivCheckBox.isSelected = !viewBinding.ivCheckBox.isSelected
            AccountStartUtil.isAccountHomeChecked = viewBinding.ivCheckBox.isSelected
            if (!AccountStartUtil.isAccountHomeChecked) {
                AccountStartUtil.isAccountOtherChecked = false
                AccountStartUtil.isAccountOneKeyChecked = false
            }
        }

        //这个时候宽高还未加载，所以这里需要延迟处理，否则字体居中无效
        viewBinding.tvSlogan.post {
            initLogoSlogan()
        }

        // Only the value "wechat" shows the WeChat tip; any other value leaves it as laid out.
        when (LastLoginMethodManager.getLastLoginMethod()) {
            "wechat" -> {
                viewBinding.lttWechatTip.visibility = View.VISIBLE
            }
        }

        // This uses the same one-key condition that is passed to the other-methods sheet above.
        viewBinding.lttOtherTip.visibility =
            if (LastLoginMethodManager.isOtherLoginExceptWechat(
                    AccountUIApplication.oneKeyLoginInvalid ||
                            !OneKeyUtil.isPrepared()
                )
            ) View.VISIBLE else View.GONE
    }

    /**
     * 调用三方登录，会回调到Activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is forwarded before super so the third-party login flow receives it.
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back does nothing while the close button is not visible, so home page mode cannot be
        // left this way.
        if (viewBinding.ivClose.visibility == View.VISIBLE) {
            finishWithAnimation()
        }
    }

    /**
     * 检查是否勾选/同意服务协议，true已同意，否则false
     */
    private fun checkBoxChecked(): Boolean {
        // When not agreed, the soft keyboard is hidden before returning false.
        if (!viewBinding.ivCheckBox.isSelected) {
            //隐藏键盘
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                window.decorView.windowToken,
                0
            )
            return false
        }
        return true
    }

    fun finishWithAnimation() {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Running this on every start makes the checkbox reflect flags that other screens changed
        // in the meantime.
        refreshView()
    }

    /**
     * 刷新view状态
     */
    fun refreshView() {
        viewBinding.ivCheckBox.isSelected = AccountStartUtil.isAccountHomeChecked
    }

    /**
     * Logo、Slogan配置
     */
    private fun initLogoSlogan() {
        // Any exception stops the remaining setup and leaves the views as they were at that point.
        try {
            // A resource id of 0 means none was configured, so the app icon is used instead.
            if (AccountUIApplication.logoResourceId != 0) {
                viewBinding.ivLogo.setImageResource(AccountUIApplication.logoResourceId)
            } else {
                viewBinding.ivLogo.setImageResource(applicationInfo.icon)
            }
            if (AccountUIApplication.sloganResId != 0) {
                viewBinding.tvSlogan.setText(AccountUIApplication.sloganResId)
            }
            //logo不应该超过宽度,否则无法测量slogan宽度
            var maxLogoWidth = viewBinding.ivLogo.width
            // The logo width is capped at the drawable's own width; for example, a 300 px view
            // showing a 200 px drawable gives 200.
            val logoDraWidth: Int = viewBinding.ivLogo.drawable.intrinsicWidth
            if (maxLogoWidth > logoDraWidth) {
                maxLogoWidth = logoDraWidth
            }
            val maxSloganWidth: Int =
                viewBinding.llLoginWechat.getWidth() //参照微信按钮宽度
            //测量textview内容宽度，如果超过一行，则设为默认宽度
            val textPaint = TextPaint()
            textPaint.setTextSize(viewBinding.tvSlogan.getTextSize())
            // The text is measured at the slogan's text size. For example, with a 200 px logo, 250
            // px of text is left-aligned at the button's width, while 150 px of text is justified
            // at 200.
            if (textPaint.measureText(viewBinding.tvSlogan.getText() as String?) > maxLogoWidth) {
                viewBinding.tvSlogan.setTextJustifyAlign(false)
                viewBinding.tvSlogan.getLayoutParams().width = maxSloganWidth
            } else {
                viewBinding.tvSlogan.setTextJustifyAlign(true)
                viewBinding.tvSlogan.getLayoutParams().width = maxLogoWidth
            }
        } catch (e: java.lang.Exception) {
            //配置失败时保持默认布局
        }
    }
}
