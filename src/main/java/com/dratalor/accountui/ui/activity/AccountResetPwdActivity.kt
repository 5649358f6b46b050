/*
 * Runs the password reset flow in one screen that holds two fragments in the same container:
 * captcha verification and new-password entry. The userId and token extras decide which fragment
 * shows first, and when both are present the verification step is skipped. Otherwise, each result
 * from the captcha fragment's view model passes its token and user id into the new-password
 * fragment and swaps the visible fragment. initViewModel reads userId and token, so initVariables
 * must fill them first, and onAttachedToWindow uses both fragment fields that initViewModel
 * assigns.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountResetPwdBinding
import com.dratalor.accountui.ui.fragment.ResetCaptchaVerifyFragment
import com.dratalor.accountui.ui.fragment.ResetNewPwdFragment
import com.dratalor.accountui.ui.helper.ActivityLaunchHelper
import com.dratalor.accountui.ui.helper.StatusBarHelper
import com.dratalor.accountui.viewmodel.ResetActivityViewModel

class AccountResetPwdActivity : BaseAccountActivity<WxaccountActivityAccountResetPwdBinding>() {

    private lateinit var captchaVerifyFragment: ResetCaptchaVerifyFragment
    private lateinit var resetNewPwdFragment: ResetNewPwdFragment

    private lateinit var viewModel: ResetActivityViewModel

    /**
     * An empty value means the extra was absent; both userId and token must be non-empty to skip
     * verification.
     */
    private var userId: String = ""
    private var token: String = ""

    companion object {

        /**
         * Sends no extras, so userId and token stay empty and the captcha step is shown first.
         */
        fun start(context: Context) {
            val intent = Intent(context, AccountResetPwdActivity::class.java)
            safeStartActivity(context, intent)
        }

        /**
         * @param context 上下文
         * @param userId  用户id -- 可为空
         * @param token   校验token, -- 可为空
         *
         * 如果已有 userId 以及校验 token，可直接跳过校验环节，直接重置密码
         */
        fun start(context: Context, userId: String, token: String) {
            val intent = Intent(context, AccountResetPwdActivity::class.java)
            intent.run {
                putExtra("extra_user_id", userId)
                putExtra("extra_token", token)
            }
            safeStartActivity(context, intent)
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        userId = intent.getStringExtra("extra_user_id") ?: ""
        token = intent.getStringExtra("extra_token") ?: ""
    }

    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)
        viewBinding.ivClose.setOnClickListener { finishWithAnimation() }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[ResetActivityViewModel::class.java]

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Looks up by tag first so that, after recreation, the fragments the FragmentManager
        // restored are reused instead of adding duplicates to fl_content_layout.
        val mCaptchaVerifyFragment =
            supportFragmentManager.findFragmentByTag("ResetCaptchaVerifyFragment")
        if (mCaptchaVerifyFragment != null) {
            captchaVerifyFragment = mCaptchaVerifyFragment as ResetCaptchaVerifyFragment
        } else {
            captchaVerifyFragment = ResetCaptchaVerifyFragment()
            fragmentTransaction.add(
                R.id.fl_content_layout,
                captchaVerifyFragment,
                "ResetCaptchaVerifyFragment"
            )
        }

        val mResetNewPwdFragment = supportFragmentManager.findFragmentByTag("ResetNewPwdFragment")
        if (mResetNewPwdFragment != null) {
            resetNewPwdFragment = mResetNewPwdFragment as ResetNewPwdFragment
        } else {
            resetNewPwdFragment = ResetNewPwdFragment()
            fragmentTransaction.add(
                R.id.fl_content_layout,
                resetNewPwdFragment,
                "ResetNewPwdFragment"
            )
        }

        // Both fragments sit in the same container, and hide/show picks the visible one. Example:
        // start(ctx, "42", "abc") shows the new-password fragment already marked validated, while
        // start(ctx) shows the captcha fragment.
        if (userId.isNotEmpty() && token.isNotEmpty()) {
            resetNewPwdFragment.userId = userId
            resetNewPwdFragment.token = token
            resetNewPwdFragment.setHasValidates(true)
            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost of the change possibly not being restored.
            fragmentTransaction.hide(captchaVerifyFragment)
                .show(resetNewPwdFragment).commitAllowingStateLoss()
        } else {
            fragmentTransaction.hide(resetNewPwdFragment)
                .show(captchaVerifyFragment).commitAllowingStateLoss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // For each verification result, the keyboard is moved from one fragment to the other.
        // api_token is always copied, but user_id only when it is non-null, so a missing id keeps
        // whatever userId the fragment already had. The observer is bound to this activity's
        // lifecycle.
        captchaVerifyFragment.verifyCaptchaViewModel.liveData.observe(this) {
            captchaVerifyFragment.closeKeyBord()
            resetNewPwdFragment.token = it.api_token
            it.user_id?.let { id ->
                resetNewPwdFragment.userId = id
            }
            supportFragmentManager.beginTransaction()
                .hide(captchaVerifyFragment)
                .show(resetNewPwdFragment)
                .commitAllowingStateLoss()
            resetNewPwdFragment.openKeyBord()
        }
    }

    override fun initData() {
    }

    /**
     * Hides the keyboard before the exit animation runs.
     */
    private fun finishWithAnimation() {
        closeKeyBord()
        ActivityLaunchHelper.finishWithAnimation(this)
    }

    /**
     * Back goes through the same exit path as the close button.
     */
    override fun onBackPressed() {
        finishWithAnimation()
    }
}
