/*
 * Builds the user account screen: a login header, a VIP status area, and links to redeem code,
 * community group, feedback and about screens. initView wires the click handlers. initViewModel
 * redraws the header when the view model's login LiveData emits, and reloads data on a login
 * success event. initData asks UserViewModel to load user data. refreshUserData also runs on every
 * onResume, so the header follows changes made in other screens, reading LoginDataManager and
 * VipDataManager directly.
 */
package com.melvovan.lightpdf.user

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.auth.util.AuthUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.databinding.LightpdfActivityUserBinding
import com.melvovan.lightpdf.main.RedeemCodeActivity
import com.melvovan.lightpdf.user.viewmodel.UserViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserActivity : BaseViewBindingActivity<LightpdfActivityUserBinding>() {

    private val viewModel: UserViewModel by viewModels()
    /**
     * Day-precision pattern in the device locale, used only for the VIP expiry text in
     * refreshUserData.
     */
    private val format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    override fun initView() {
        StatusBarUtil.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.lightpdf__block_bg)
        )

        viewBinding.run {
            clLogin.setOnClickListener {
                // Login state is read at click time. If logged in, the user goes to
                // ExitLoginActivity; if not, AccountStartUtil starts the login flow with the given
                // label.
                if (GlobalData.isLogin()) {
                    startActivity(Intent(this@UserActivity, ExitLoginActivity::class.java))
                } else {
                    AccountStartUtil.start(this@UserActivity, "Android LightPDF")
                }
            }

            // Read once in initView. The same value decides whether tvQq is shown and which group
            // link llComment opens.
            val isMainland = AppConfig.distribution().isMainland()
            tvQq.visibility = if (isMainland) View.VISIBLE else View.GONE

            llRedeemCode.setOnClickListener {
                startActivity(Intent(this@UserActivity, RedeemCodeActivity::class.java))
            }

            llComment.setOnClickListener {
                // 跳转QQ群
                if (isMainland) {
                    // Without a QQ client, a centered toast is shown and the handler returns
                    // before any intent is built.
                    if (!AuthUtil.isQQInstalled(this@UserActivity)) {
                        ToastUtil.showCenter(this@UserActivity, "未检测到QQ客户端")
                        return@setOnClickListener
                    }

                    // An intent with only a custom-scheme URI and no action. If nothing resolves
                    // it, startActivity throws, and the exception is only printed, so the tap does
                    // nothing visible.
                    try {
                        val intent = Intent()
                        val q =
                            "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3Dexample_group_key"
                        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=$q")
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example-group"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }

            llFeedback.setOnClickListener {
                FeedbackActivity.start(this@UserActivity)
            }

            llAbout.setOnClickListener {
                startActivity(Intent(this@UserActivity, AboutActivity::class.java))
            }
        }
    }

    override fun initViewModel() {
        viewModel.loginLiveData.observe(this) { isLogin: Boolean ->
            refreshUserData(isLogin)
        }
        // On LoginSuccess, user data is reloaded through the view model. Other login events are
        // ignored here.
        LoginNotifyManager.observer(this) { event: LoginStateEvent ->
            if (event is LoginStateEvent.LoginSuccess) {
                //登录成功获取用户信息
                initData()
            }
        }
    }

    override fun initData() {
        viewModel.initUserData()
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the current GlobalData state on each resume, covering returns from the
        // login flow or ExitLoginActivity.
        refreshUserData(GlobalData.isLogin())
    }

    private fun refreshUserData(isLogin: Boolean) {
        viewBinding.run {
            if (!isLogin) {
                //用户未登录
                ivUser.isSelected = false
                tvName.setText(R.string.lightpdf__user_login)
                tvText.visibility = View.VISIBLE
                ivVip.visibility = View.GONE
                tvFree.visibility = View.GONE
                tvVipDeadLine.visibility = View.GONE
            } else {
                //用户已经登录
                val userInfo = LoginDataManager.getUserInfo() ?: return

                tvName.text = userInfo.nickname
                ivUser.isSelected = true

                // INVISIBLE rather than GONE keeps tvText's space in the layout.
                tvText.visibility = View.INVISIBLE

                //判断是否是Vip用户
                val vipInfo = VipDataManager.getVipInfo()

                // Only status 1 counts as VIP. A null vipInfo or any other status shows the free
                // badge.
                if (vipInfo != null && vipInfo.status == 1) {
                    // vip状态
                    ivVip.visibility = View.VISIBLE
                    tvFree.visibility = View.GONE
                    tvVipDeadLine.visibility = View.VISIBLE
                    val content =
                        getString(R.string.lightpdf__vip_dead_line) + ":" + format.format(Date((vipInfo.expiredAt * 1000)))
                    tvVipDeadLine.text = content
                } else {
                    //非会员状态
                    ivVip.visibility = View.GONE
                    tvFree.visibility = View.VISIBLE
                    tvVipDeadLine.visibility = View.GONE
                }
            }
        }
    }
}
