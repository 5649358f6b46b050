/*
 * Runs the screen that unregisters the signed-in account. The delete button stays disabled until
 * the user ticks the agreement row. After a confirmation dialog, the view model is asked to
 * unregister using the stored token and user id. Two observed streams carry the result: a success
 * value clears cloud, login and VIP data and posts an "exitLogin" event, while error states either
 * open a password dialog for a retry or show a toast. If no token or user id is found on entry,
 * the screen finishes at once.
 */
package com.melvovan.lightpdf.user

import android.content.Intent
import androidx.activity.viewModels
import com.pelnemex.account.viewmodel.AccountUnRegisterViewModel
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.SplashActivity
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.isRealHuaWeiChannel
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.databinding.LightpdfActivityLogoutBinding
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import com.zhy.http.okhttp.model.State

class LogoutActivity : BaseViewBindingActivity<LightpdfActivityLogoutBinding>() {
    private val viewModel by viewModels<AccountUnRegisterViewModel>()
    /**
     * Created on the first password request and then kept, so later wrong-password errors can
     * update its error text instead of building a new dialog.
     */
    private var dialog: CommonEditorDialog? = null

    private fun showEditorDialog() {
        if (dialog == null) {
            dialog = CommonEditorDialog(this, object : CommonEditorDialog.PasswordDialogCallback {
                override fun onCancel(): Boolean {
                    closeKeyBord()
                    return true
                }

                // Returns a message string when there is no network or the input is empty, null if
                // the token or user id is missing, and an empty string once the request with the
                // password has been sent.
                override fun onSure(
                    dialog: CommonEditorDialog,
                    text: String
                ): String? {
                    if (!NetWorkUtil.isNetConnect(this@LogoutActivity)) {
                        return getString(R.string.lightpdf__network_error)
                    }
                    if (text.isEmpty()) {
                        return getString(R.string.lightpdf__please_input_password)
                    }
                    // Rereads the global login values rather than reusing the copies checked in
                    // initView.
                    val token = GlobalData.loginUserToken ?: return null
                    val userId = GlobalData.loginUserId ?: return null
                    viewModel.unRegisterAccount(token, userId, text)
                    return ""
                }
            }, getString(R.string.lightpdf__logout_input_password))
        }
        dialog?.show()
    }

    override fun initView() {
        val viewBinding = this.viewBinding
        val token = GlobalData.loginUserToken
        // Both values are required; missing either one finishes the activity before any click
        // listener is attached.
        if (token == null) {
            finish()
            return
        }
        val userId = GlobalData.loginUserId
        if (userId == null) {
            finish()
            return
        }
        viewBinding.ivBack.setOnClickListener { finish() }
        // The button follows the agreement row's selected state, and each tap toggles that state,
        // so a second tap disables the button again.
        viewBinding.tvLogout.isEnabled = false
        viewBinding.llAgree.isSelected = false
        viewBinding.llAgree.setOnClickListener {
            viewBinding.llAgree.isSelected = !viewBinding.llAgree.isSelected
            viewBinding.tvLogout.isEnabled = viewBinding.llAgree.isSelected
        }
        viewBinding.tvImport.text = getString(R.string.lightpdf__logout_import_desc) + "," + getString(R.string.lightpdf__logout_import_desc2)
        viewBinding.tvLogout.setOnClickListener {
            //二确弹窗
            val tip = getString(R.string.lightpdf__logout_sure_tips) + getString(R.string.lightpdf__logout_sure_tips2)
            val normalDialogModel = NormalTipsDialog.NormalDialogModel(tip, getString(R.string.lightpdf__dialog_ok), getString(R.string.lightpdf__cancel))
            NormalTipsDialog(this, normalDialogModel, object : NormalDialogCallback {
                override fun onSure() {
                    // The first attempt sends no password; an error state of -228 then brings up
                    // the password dialog.
                    viewModel.unRegisterAccount(token, userId)
                }

                override fun onCancel() {

                }
            }).show()
        }
    }

    override fun initData() {
    }

    override fun initViewModel() {
        viewModel.liveData.observe(this) {
            // Local data is cleared for any emitted value, whatever it contains.
            CloudDataManager.clearAllData()
            LoginDataManager.clearDataInfo()
            VipDataManager.clearDataInfo()
            //发送通知
            LiveEventBus.get().with("exitLogin").postValue(true)
            // On this channel, SplashActivity starts with NEW_TASK and CLEAR_TASK, which drops the
            // existing back stack; on other channels only this screen closes.
            if (isRealHuaWeiChannel()) {
                val intent = Intent(this, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            } else finish()
        }
        viewModel.state.observe(this) {
            if (it is State.Error) {
                val errCode = it.status
                // -205: wrong password, -228: password confirmation required
                if (errCode == -205 || errCode == -228) {
                    // For -205 with no dialog yet, the dialog is opened; if it already exists,
                    // only its error text changes and show is not called again.
                    if (errCode == -205) {
                        if (dialog == null) {
                            showEditorDialog()
                        } else {
                            dialog?.changeErrorText(getString(R.string.lightpdf__logout_password_error))
                        }
                    } else {
                        showEditorDialog()
                    }
                } else {
                    // Every other error code shows the same network-error toast, run through
                    // safeDo.
                    safeDo(this) {
                        ToastUtil.showCenter(this, getString(R.string.lightpdf__network_error))
                    }
                }
            }
        }
    }

}
