package com.melvovan.lightpdf.user

import android.content.Intent
import androidx.activity.viewModels
import com.pelnemex.account.viewmodel.AccountLogoutViewModel
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.databinding.LightpdfActivityExitLoginBinding
import com.zhy.http.okhttp.model.State

/**
 * 账号页：用户 ID、注销账号、退出登录 <br>
 * The signed-in user's page: their id, "Delete account" (LogoutActivity) and "Log out". Logging out ends
 * the token at the passport service, then clears the saved login and membership and posts "exitLogin"
 * (the main screen reloads its lists); the local sign-out also happens when the service can't be reached.
 */
class ExitLoginActivity : BaseViewBindingActivity<LightpdfActivityExitLoginBinding>() {
    private val viewModel by viewModels<AccountLogoutViewModel>()

    override fun initView() {
        val token = GlobalData.loginUserToken
        if (token == null) {
            finish()
            return
        }
        viewBinding.ivBack.setOnClickListener { finish() }
        viewBinding.tvUserId.text = GlobalData.loginUserId
        viewBinding.tvLogout.setOnClickListener {
            startActivity(Intent(this, LogoutActivity::class.java))
        }
        viewBinding.tvExit.setOnClickListener {
            viewModel.logoutAccount(token)
        }
    }

    override fun initViewModel() {
        viewModel.liveData.observe(this) { signOut() }
        viewModel.state.observe(this) {
            if (it is State.Error) {
                signOut()
            }
        }
    }

    override fun initData() {
    }

    private fun signOut() {
        LoginDataManager.clearDataInfo()
        VipDataManager.clearDataInfo()
        LiveEventBus.get().with("exitLogin").postValue(true)
        finish()
    }
}
