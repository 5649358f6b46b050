/*
 * Lets a user type a redeem code and send it to RedeemCodeViewModel.activeCode. The view model's
 * state LiveData shows or hides a loading dialog, and on error shows a toast chosen by the error's
 * status. An emission on its liveData means success. The VIP info is then reloaded on a background
 * pool before the screen closes, so the account data is refreshed first.
 */
package com.melvovan.lightpdf.main

import androidx.activity.viewModels
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.databinding.LightpdfActivityRedeemCodeBinding
import com.melvovan.lightpdf.main.viewmodel.RedeemCodeViewModel
import com.zhy.http.okhttp.model.State

class RedeemCodeActivity : BaseViewBindingActivity<LightpdfActivityRedeemCodeBinding>() {
    private val viewModel by viewModels<RedeemCodeViewModel>()
    override fun isStatusBarDark(): Boolean = false

    override fun initData() {
        setStatusBarFontColor(this, true)
    }

    override fun initView() {
        viewBinding.run {
            titleBar.tvTitle.setText(R.string.key_mineActive)
            titleBar.ivBack.setOnClickListener {
                finish()
            }
            tvActive.setOnClickListener {
                // Users who are not logged in go to the account screen, and the code is not sent;
                // they must tap again after logging in.
                if (!GlobalData.isLogin()) {
                    AccountStartUtil.start(this@RedeemCodeActivity, "Android LightPDF")
                    return@setOnClickListener
                }
                val code = etCode.text.toString()
                // Only an empty field is rejected, and the code is not trimmed, so spaces are sent
                // as typed.
                if (code.isEmpty()) {
                    ToastUtil.show(this@RedeemCodeActivity, R.string.active_code_toast)
                    return@setOnClickListener
                }
                viewModel.activeCode(code)
            }
        }
    }

    override fun initViewModel() {
        viewModel.state.observe(this) {
            // Loading shows the dialog, and every other state, errors included, hides it.
            when (it) {
                is State.Loading -> {
                    showLoadingDialog("", false)
                }

                is State.Error -> {
                    hideLoadingDialog()
                    val code = it.status
                    // A status outside both groups, for example 13999, falls back to the
                    // network-error toast.
                    when (code) {
                        13024, 13040, 13201, 13400 -> ToastUtil.show(
                            this,
                            R.string.active_code_error_invalid
                        )

                        13203, 13204, 13205-> ToastUtil.show(
                            this,
                            R.string.active_code_error_more
                        )

                        else -> ToastUtil.show(
                            this,
                            R.string.lightpdf__network_error
                        )
                    }
                }

                else -> {
                    hideLoadingDialog()
                }
            }
        }

        // Each emission counts as a successful redemption, whatever its value.
        viewModel.liveData.observe(this) {
            ToastUtil.show(this, R.string.active_code_success)
            // Reload VIP info in the background, then close on the UI thread
            ThreadManager.getShortPool().execute {
                AccountApplication.getInstance().loadVip(LoginDataManager.getUserInfo(), "redeemCode")
                // finish is posted only after loadVip returns, so the screen stays open until the
                // reload ends.
                runOnUiThread {
                    finish()
                }
            }
        }
    }
}
