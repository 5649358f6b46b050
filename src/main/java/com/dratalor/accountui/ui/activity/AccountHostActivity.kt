/*
 * Shows one of three login-related dialogs, chosen by the method string that start() puts in the
 * intent: privacy confirmation before login, privacy confirmation for phone binding, or a sheet of
 * other login methods. onCreate reads the extras and either sends the user straight to
 * AccountLoginActivity or shows the chosen dialog. Every dialog finishes this activity when
 * dismissed. In landscape the dialog is centred. Activity results are passed to
 * ThirdCallbackManager, so third-party auth flows started from these dialogs get their callbacks.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.dratalor.accountui.ui.fragment.OtherBottomFragment
import com.dratalor.accountui.ui.fragment.PrivacyBottomFragment
import com.dratalor.accountui.util.AccountStartUtil

/**
 * 隐私协议确认与其他登录方式弹窗的宿主界面
 */
class AccountHostActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_METHOD_PRIVACY_AFFIRM = "extra_privacy_affirm"
        const val EXTRA_METHOD_PRIVACY_AFFIRM_BINDING = "extra_method_privacy_affirm_binding"
        private const val EXTRA_OTHER_PHONE_LOGIN = "extra_other_phone_login"
        private const val EXTRA_METHOD = "extra_method"
        fun start(context: Context, method: String?) {
            val intent = Intent(context, AccountHostActivity::class.java)
            intent.putExtra(EXTRA_METHOD, method)
            // A non-Activity context, such as the application, cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK; Android throws otherwise.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set once in onCreate from the intent; a missing extra gives null, which falls to the
     * other-login-methods branch.
     */
    private var extraMethod: String? = null
    private var isOtherPhoneLogin = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before super, so the third-party SDK sees the result before the fragments do.
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraMethod = intent.getStringExtra(EXTRA_METHOD)
        isOtherPhoneLogin = intent.getBooleanExtra(EXTRA_OTHER_PHONE_LOGIN, false)
        // If the one-key agreement was already given, the privacy dialog is skipped. Finish and
        // return so no dialog is attached to a closing activity.
        if (isOtherPhoneLogin && AccountStartUtil.isAccountOneKeyChecked) {
            AccountLoginActivity.start(this)
            finish()
            return
        }
        // Landscape gives true, which makes the dialogs show centred instead of at the bottom.
        val isForceFullDialog =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Plain string comparison against the constants; null or any other value shows
        // OtherBottomFragment.
        if (extraMethod == EXTRA_METHOD_PRIVACY_AFFIRM) {
            //检测隐私政策是否同意 注意：一键登录也属于
            PrivacyBottomFragment.newInstance()
                .setForceCenterDialog(isForceFullDialog)
                .setFinishActivityOnDismiss(true)
                .setOneKeyLogin(!isOtherPhoneLogin)
                .setShowOneKeyPrivacy(!isOtherPhoneLogin)
                .setShowChineseLanguage(true)
                .setButtonListener {
                    // When the user confirms, the other-phone path opens the login screen.
                    // Otherwise the one-key agreement flag is stored, and the other-methods sheet
                    // copies it into OneKeyUtil when it is dismissed.
                    if (isOtherPhoneLogin) {
                        AccountLoginActivity.start(this)
                    } else {
                        AccountStartUtil.isAccountOneKeyChecked = true
                    }
                }
                .show(supportFragmentManager, "")
        } else if (extraMethod == EXTRA_METHOD_PRIVACY_AFFIRM_BINDING) {
            //绑定手机号的隐私协议
            PrivacyBottomFragment.newInstance()
                .setForceCenterDialog(isForceFullDialog)
                .setFinishActivityOnDismiss(true)
                .setOneKeyLogin(true)
                .setShowOneKeyPrivacy(true)
                .setShowChineseLanguage(true)
                .show(supportFragmentManager, "")
        } else {
            //其他登录方式
            OtherBottomFragment.newInstance()
                .setForceCenterDialog(isForceFullDialog)
                .setFinishActivityOnDismiss(true)
                .setUsePhoneNumberLogin(true)
                .setShowChineseLanguage(true)
                .setDialogDismissListener { OneKeyUtil.setCheckBoxValue(AccountStartUtil.isAccountOneKeyChecked) }
                .show(supportFragmentManager, "")
        }
    }
}
