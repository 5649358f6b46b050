/*
 * Shows the user's account panel: a login or nickname header, a VIP or free badge with an expiry
 * line, and buttons for redeem codes, community, feedback and about. Observers are registered in
 * onCreate, but the views only exist after onCreateView, so isInit keeps refreshUserData and
 * initData from touching the binding too early. Login-state changes and external refreshView calls
 * both go through initData, which asks UserViewModel to reload. loginLiveData then drives
 * refreshUserData, which reads LoginDataManager and VipDataManager directly to fill in the views.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.auth.util.AuthUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.databinding.LightpdfActivityUserBinding
import com.melvovan.lightpdf.main.RedeemCodeActivity
import com.melvovan.lightpdf.user.AboutActivity
import com.melvovan.lightpdf.user.ExitLoginActivity
import com.melvovan.lightpdf.user.FeedbackActivity
import com.melvovan.lightpdf.user.viewmodel.UserViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserFragment : BaseFragment() {
    /**
     * Assigned only in onCreateView; reading it earlier would throw, which is why the isInit
     * checks exist.
     */
    private lateinit var viewBinding: LightpdfActivityUserBinding
    private val viewModel: UserViewModel by viewModels()
    /**
     * Set to true once in onCreateView and never reset.
     */
    private var isInit = false
    /**
     * Formats the VIP expiry date as year/month/day in the device's default locale.
     */
    private val format = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    private fun initViewModel() {
        // Both observers use the fragment as lifecycle owner and start in onCreate, so they can
        // fire before the view exists.
        viewModel.loginLiveData.observe(this) { refreshUserData(it) }
        LoginNotifyManager.observer(
            this
        ) { loginStateEvent: LoginStateEvent? ->
            if (loginStateEvent is LoginStateEvent.LoginSuccess) {
                // Any other login event is ignored; only a successful login triggers a reload.
                initData()
            }
        }
    }

    /**
     * ok picks between the logged-out layout and the logged-in layout.
     */
    private fun refreshUserData(ok: Boolean) {
        if (!isInit)
            return
        // Logged out: show the login prompt and hide all three VIP views.
        if (!ok) {
            viewBinding.ivUser.isSelected = false
            viewBinding.tvName.setText(R.string.lightpdf__user_login)
            viewBinding.tvText.visibility = View.VISIBLE
            viewBinding.ivVip.visibility = View.GONE
            viewBinding.tvFree.visibility = View.GONE
            viewBinding.tvVipDeadLine.visibility = View.GONE
        } else {
            val userInfo = LoginDataManager.getUserInfo()
            // Logged in but with no stored user info, the views keep whatever state the previous
            // call left.
            if (userInfo == null) {
                return
            }
            viewBinding.tvName.text = userInfo.nickname
            viewBinding.ivUser.isSelected = true
            viewBinding.tvText.visibility = View.INVISIBLE
            //设置会员相关
            val vipInfo = VipDataManager.getVipInfo()
            // The VIP badge appears only when vip info exists and status is exactly 1; null info
            // or any other status shows the free badge.
            if (vipInfo != null &&
                vipInfo.status == 1
            ) {
                viewBinding.ivVip.visibility = View.VISIBLE
                viewBinding.tvFree.visibility = View.GONE
                viewBinding.tvVipDeadLine.visibility = View.VISIBLE
                if (vipInfo.periodType == "lifetime") {
                    viewBinding.tvVipDeadLine.text=
                        getString(R.string.lightpdf__vip_dead_line) + ":" + getString(R.string.lightpdf__vip_lifetime)
                } else {
                    // expiredAt is multiplied by 1000 to go from seconds to the milliseconds Date
                    // expects, e.g. 86400 becomes 86,400,000.
                    viewBinding.tvVipDeadLine.text =
                        getString(R.string.lightpdf__vip_dead_line) + ":" + format.format(Date(vipInfo.expiredAt * 1000))
                }
            } else {
                viewBinding.ivVip.visibility = View.GONE
                viewBinding.tvFree.visibility = View.VISIBLE
                viewBinding.tvVipDeadLine.visibility = View.GONE
            }
        }
    }

    override fun initData() {
        // This is a no-op until onCreateView has run, so an early login event does not reach the
        // view model.
        if (!isInit)
            return
        viewModel.initUserData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with attachToRoot false because the fragment's root view is
        // returned to the framework.
        LightpdfActivityUserBinding.bind(inflater.inflate(R.layout.lightpdf__activity_user, container, false))
            .also { viewBinding = it }
        // Set only after the binding is assigned, so refreshUserData can safely use the views from
        // here on.
        this.isInit = true
        // Without a host activity, the root is returned with none of the click listeners attached.
        val fragmentAct = activity ?: return viewBinding.root
        //绑定登录、注销
        viewBinding.clLogin.setOnClickListener { v ->
            if (GlobalData.isLogin()) {
                startActivity(Intent(v.context, ExitLoginActivity::class.java))
            } else {
                AccountStartUtil.start(
                    fragmentAct,"Android LightPDF"
                )
            }
        }

        // Read once here; the QQ row visibility and the community click handler both rely on this
        // same captured value.
        val isMainland = AppConfig.distribution().isMainland

        //只有在大陆才显示qq群
        viewBinding.tvQq.visibility = if (!isMainland)  View.GONE else View.VISIBLE

        //兑换码
        viewBinding.llRedeemCode.setOnClickListener { v: View ->
            startActivity(
                Intent(v.context, RedeemCodeActivity::class.java)
            )
        }

        //加入社群：大陆打开QQ群，其他地区打开Facebook群组
        viewBinding.llComment.setOnClickListener {
            val context = it.context
            if (isMainland){
                if (!AuthUtil.isQQInstalled(context)) {
                    // Without QQ installed, a centered toast is shown and the click stops here.
                    ToastUtil.showCenter(context,"未检测到QQ客户端")
                    return@setOnClickListener
                }
                // The intent has only data and no action; a launch failure is caught and printed
                // instead of crashing.
                try {
                    val intent = Intent()
                    intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DEXAMPLE_GROUP_KEY")
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }else{
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/000000000000000"))
                // Opens the group page in the browser or app that handles the link, as a new task.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(browserIntent)
            }
        }

        //反馈
        viewBinding.llFeedback.setOnClickListener { v -> FeedbackActivity.start(v.context) }

        //关于
        viewBinding.llAbout.setOnClickListener { v: View ->
            startActivity(
                Intent(v.context, AboutActivity::class.java)
            )
        }
        return viewBinding.root
    }

    /**
     * Public hook for the host to force a reload; it follows the same isInit guard as initData.
     */
    fun refreshView(){
        initData()
    }
}
