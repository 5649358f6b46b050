/*
 * Hosts one binding fragment: the phone fragment when isLocalCN() is true, otherwise the email
 * fragment. Identity, captcha scene and flags arrive as Intent extras written by start and are
 * read in initVariables. initData then passes them to the chosen fragment. Every close path, and a
 * successful bind, ends in onBackPressed, which hides the keyboard and finishes. When the screen
 * was opened from login, closing with the right-hand button posts to "account_confirm_login", and
 * onBindSuccess posts to account_same_close.
 */
package com.dratalor.accountui.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountActivityAccountBinderBinding
import com.dratalor.accountui.event.AccountBusEvent
import com.dratalor.accountui.ui.fragment.BindEmailFragment
import com.dratalor.accountui.ui.fragment.BindPhoneFragment

class AccountBinderActivity : BaseAccountActivity<WxaccountActivityAccountBinderBinding>() {
    private lateinit var bindPhoneFragment: BindPhoneFragment
    private lateinit var bindEmailFragment: BindEmailFragment
    private var force = false
    private var fromLogin = false
    /**
     * Evaluated once when the activity is constructed; initData uses it to choose between the
     * phone and email fragments.
     */
    private val isMainland = isLocalCN()
    private var oauthId = ""
    private var userId = ""
    private var token = ""
    /**
     * Overwritten in initVariables; the cast there needs EXTRA_SCENE to hold a CaptchaScene, which
     * start always writes.
     */
    private var scene = CaptchaApi.CaptchaScene.SCENE_BIND

    override fun initViewModel() {
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        oauthId = intent.getStringExtra(EXTRA_OAUTH_ID) ?: ""
        userId = intent.getStringExtra(EXTRA_USER_ID) ?: ""
        token = intent.getStringExtra(EXTRA_TOKEN) ?: ""
        scene = intent.getSerializableExtra(EXTRA_SCENE) as CaptchaApi.CaptchaScene
        force = intent.getBooleanExtra(EXTRA_FORCE, false)
        fromLogin = intent.getBooleanExtra(EXTRA_FROM, false)
        // The account must be identified either by a non-empty oauthId or by both userId and
        // token; otherwise the screen closes at once. Example: oauthId "", userId "42", token ""
        // closes it.
        if (oauthId.isEmpty()) {
            if (userId.isEmpty() || token.isEmpty()) {
                onBackPressed()
            }
        }
    }

    override fun initData() {
        val manager = supportFragmentManager
        // Add and show share one transaction; commitAllowingStateLoss does not throw if the
        // activity state was already saved.
        val t = manager.beginTransaction()
        if (isMainland) {
            // After recreation the FragmentManager restores fragments by tag, so looking one up
            // first avoids adding a second copy.
            val bindPhone = manager.findFragmentByTag("BindPhoneFragment")
            if (bindPhone != null) {
                bindPhoneFragment = bindPhone as BindPhoneFragment
            } else {
                bindPhoneFragment = BindPhoneFragment.getInstance(oauthId, userId, token,  scene,fromLogin)
                t.add(R.id.fl_content_layout, bindPhoneFragment, "BindPhoneFragment")
            }
            t.show(bindPhoneFragment).commitAllowingStateLoss()
        } else {
            val bindEmail = manager.findFragmentByTag("BindEmailFragment")
            if (bindEmail != null) {
                bindEmailFragment = bindEmail as BindEmailFragment
            } else {
                // Unlike the phone fragment, the email fragment receives no oauthId, only userId
                // and token.
                bindEmailFragment =  BindEmailFragment.getInstance(userId, token, scene,fromLogin)
                t.add(R.id.fl_content_layout, bindEmailFragment, "BindEmailFragment")
            }
            t.show(bindEmailFragment).commitAllowingStateLoss()
        }

    }

    override fun initView() {
        viewBinding.ivClose.setOnClickListener {
            onCloseClicked()
            onBackPressed()
        }
        viewBinding.ivCloseRight.setOnClickListener {
            // Signals "account_confirm_login" with true before closing; the left button closes
            // without posting.
            LiveEventBus.get().with("account_confirm_login").postValue(true)
            onCloseClicked()
            onBackPressed()
        }
        // Shown only when opened from login and binding is not forced. Example: fromLogin true and
        // force true gives INVISIBLE, which still reserves layout space.
        viewBinding.ivCloseRight.visibility = if (fromLogin && !force) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Overridden so that system back and every close path hide the keyboard before finishing.
     */
    override fun onBackPressed() {
        closeKeyBord()
        finish()
    }

    /**
     * Posts an empty string on account_same_close only when fromLogin is set, then closes this
     * screen.
     */
    fun onBindSuccess() {
        if (fromLogin) {
            LiveEventBus.get().with(AccountBusEvent.account_same_close).postValue("")
        }
        onBackPressed()
    }

    private fun onCloseClicked() {

    }

    override fun isFitSystem(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_OAUTH_ID = "extra_oauth_id"
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_TOKEN = "extra_token"
        private const val EXTRA_SCENE = "extra_scene"
        private const val EXTRA_FORCE = "extra_force"
        private const val EXTRA_FROM = "extra_from"

        /**
         * from defaults to false, so callers outside login hide the right close button and skip
         * the account_same_close post.
         */
        fun start(context: Context, oauthId: String, userId: String, token: String,  scene: CaptchaApi.CaptchaScene, isForce: Boolean, from: Boolean = false) {
            val intent = Intent(context, AccountBinderActivity::class.java)
            intent.putExtra(EXTRA_OAUTH_ID, oauthId)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_TOKEN, token)
            intent.putExtra(EXTRA_SCENE, scene)
            intent.putExtra(EXTRA_FORCE, isForce)
            intent.putExtra(EXTRA_FROM, from)
            safeStartActivity(context, intent)
        }
    }
}
