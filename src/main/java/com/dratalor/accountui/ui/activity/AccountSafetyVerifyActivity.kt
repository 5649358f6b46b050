/*
 * Runs a two-step safety check for an account and reports success to the caller as an activity
 * result. The first fragment sends a captcha, and the second verifies it. When the sending
 * fragment's view model posts, a toast shows, the verify fragment's countdown starts and the
 * screen swaps to it. When the verify view model posts, the activity finishes with RESULT_OK and
 * the scene in extra_scene. The fields read in initVariables feed fragment creation in
 * initViewModel.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountBinderBinding
import com.dratalor.accountui.ui.fragment.SafetyVerifyFragment
import com.dratalor.accountui.ui.fragment.SendCaptchaFragment
import com.dratalor.accountui.ui.helper.ActivityLaunchHelper
import com.dratalor.accountui.ui.helper.StatusBarHelper

class AccountSafetyVerifyActivity : BaseAccountActivity<WxaccountActivityAccountBinderBinding>() {

    /**
     * These values come from the extras that createIntent writes.
     */
    private lateinit var userId: String
    private lateinit var account: String
    private lateinit var token: String
    private lateinit var scene: CaptchaApi.CaptchaScene

    private lateinit var sendCaptchaFragment: SendCaptchaFragment
    private lateinit var safetyVerifyFragment: SafetyVerifyFragment

    companion object {
        /**
         * Only builds the intent; the caller launches it, which lets the caller receive the
         * RESULT_OK this activity sets.
         */
        fun createIntent(
            context: Context,
            userId: String,
            account: String,
            token: String,
            scene: CaptchaApi.CaptchaScene
        ): Intent {
            val intent = Intent(context, AccountSafetyVerifyActivity::class.java)
            intent.run {
                putExtra("extra_user_id", userId)
                putExtra("extra_account", account)
                putExtra("extra_token", token)
                // Read back with getSerializableExtra and a cast, so the scene travels as a
                // Serializable extra.
                putExtra("extra_scene", scene)
            }
            return intent
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing string extra calls onBackPressed, which finishes with animation, and returns
        // without reading the remaining extras.
        userId = intent.getStringExtra("extra_user_id") ?: run {
            onBackPressed()
            return
        }
        account = intent.getStringExtra("extra_account") ?: run {
            onBackPressed()
            return
        }
        token = intent.getStringExtra("extra_token") ?: run {
            onBackPressed()
            return
        }
        scene = intent.getSerializableExtra("extra_scene") as CaptchaApi.CaptchaScene
    }

    override fun initView() {
        StatusBarHelper.setStatusBarTextColor(this, true)
        viewBinding.ivClose.setOnClickListener { finishWithAnimation() }
        // Only the left close button is used on this screen.
        viewBinding.ivCloseRight.visibility = View.GONE
    }

    override fun initData() {
    }

    override fun initViewModel() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Reuses restored fragments by tag, so getInstance, and the arguments it takes, apply only
        // when the fragment is first created.
        val mSendCaptchaFragment =
            supportFragmentManager.findFragmentByTag("SendCaptchaFragment")
        if (mSendCaptchaFragment != null) {
            sendCaptchaFragment = mSendCaptchaFragment as SendCaptchaFragment
        } else {
            sendCaptchaFragment = SendCaptchaFragment.getInstance(account, scene)
            fragmentTransaction.add(
                R.id.fl_content_layout,
                sendCaptchaFragment, "SendCaptchaFragment"
            )
        }

        val mSafetyVerifyFragment =
            supportFragmentManager.findFragmentByTag("SafetyVerifyFragment")
        if (mSafetyVerifyFragment != null) {
            safetyVerifyFragment = mSafetyVerifyFragment as SafetyVerifyFragment
        } else {
            safetyVerifyFragment =
                SafetyVerifyFragment.getInstance(userId, account, token, scene)
            fragmentTransaction.add(
                R.id.fl_content_layout,
                safetyVerifyFragment, "SafetyVerifyFragment"
            )
        }

        // Always starts on the send step, whether the fragments are new or restored.
        fragmentTransaction.hide(safetyVerifyFragment)
            .show(sendCaptchaFragment).commitAllowingStateLoss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each successful send moves the user to the verify step.
        sendCaptchaFragment.getCaptchaViewModel.liveData.observe(this) {
            ToastUtil.show(
                AccountApplication.getContext(),
                R.string.account_bind_captcha_success
            )
            // Starts the verify fragment's countdown before it is shown, so the countdown begins
            // as soon as the code is sent.
            safetyVerifyFragment.getCaptchaViewModel.startCountDown()
            supportFragmentManager.beginTransaction()
                .hide(sendCaptchaFragment)
                .show(safetyVerifyFragment)
                .commitAllowingStateLoss()
        }
        // Returns the same scene the activity was started with, letting the caller tell which
        // verification finished.
        safetyVerifyFragment.verifyViewModel.liveData.observe(this) {
            val resultIntent = Intent()
            resultIntent.putExtra("extra_scene", scene)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun finishWithAnimation() {
        ActivityLaunchHelper.finishWithAnimation(this)
    }

    /**
     * Back finishes without calling setResult, so the caller gets the default cancelled result.
     */
    override fun onBackPressed() {
        finishWithAnimation()
    }
}
