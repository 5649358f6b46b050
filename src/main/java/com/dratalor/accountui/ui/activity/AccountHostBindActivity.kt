/*
 * Shows BindDialogFragment about account binding over an otherwise empty activity, then finishes
 * when the dialog goes away. start() carries a solution URL and display text as extras. With no
 * URL the dialog is only a hint. Otherwise its right button opens that URL in the policy page.
 */
package com.dratalor.accountui.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelnemex.account.AccountApplication
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.accountui.ui.dialog.BindDialogFragment

/**
 * 账号绑定提示弹窗的宿主界面
 */
class AccountHostBindActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_SOLUTION_URL = "EXTRA_SOLUTION_URL"
        private const val EXTRA_DISPLAY_TEXT = "EXTRA_DISPLAY_TEXT"
        fun start(context: Context, solutionUrl: String?, displayText: String?) {
            val intent = Intent(context, AccountHostBindActivity::class.java)
            intent.putExtra(EXTRA_SOLUTION_URL, solutionUrl)
            intent.putExtra(EXTRA_DISPLAY_TEXT, displayText)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private var solutionUrl: String? = null
    private var displayText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null extra becomes "", so the later checks only need to handle empty text.
        solutionUrl = intent.getStringExtra(EXTRA_SOLUTION_URL) ?: ""
        displayText = intent.getStringExtra(EXTRA_DISPLAY_TEXT) ?: ""
        // An empty URL means there is nothing to open, so the dialog is set to hint-only mode.
        val bindingDialog = BindDialogFragment.newInstance()
            .setOnlyHint(solutionUrl.isNullOrEmpty())
        bindingDialog.setContentText(displayText ?: "")
            .setLeftButtonListener {
                // The left button only reports that binding failed; the dialog's own dismiss then
                // finishes the activity.
                ToastUtil.showSafe(this, R.string.account_bind_fail)
            }
            .setRightButtonListener {
                // Opens the policy page titled with the how-to-bind string at solutionUrl, passing
                // the app's flag for turning off hyperlinks in policy pages.
                AccountPolicyUtil.startPolicyActivity(
                    this,
                    getString(R.string.account_binding_howBind),
                    solutionUrl,
                    AccountApplication.getInstance().isPolicyHyperLinkDisable()
                )
            }
            .setDialogDismissListener {
                // The activity exists only to host the dialog, so it closes together with it.
                finish()
            }
            .show(supportFragmentManager, "")
    }
}
