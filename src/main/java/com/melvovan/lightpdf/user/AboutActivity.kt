package com.melvovan.lightpdf.user

import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfActivityAboutBinding

/**
 * 关于：应用名与版本、服务条款、隐私政策 <br>
 * About: the app's name and version; the terms and the privacy policy open in the account module's
 * policy web page, with the same addresses as the consent dialogs.
 */
class AboutActivity : BaseViewBindingActivity<LightpdfActivityAboutBinding>() {

    override fun initView() {
        viewBinding.run {
            includeTitleBar.tvTitle.setText(R.string.lightpdf__user_about)
            includeTitleBar.ivBack.setOnClickListener { finish() }
            tvNameVersion.text = getString(R.string.lightpdf__app_name) + " V" + AppConfig.version().versionName
            tvService.setOnClickListener {
                AccountPolicyUtil.startPolicyActivity(
                    this@AboutActivity, getString(R.string.key_Mine_service), getString(R.string.lightpdf__account__url_terms)
                )
            }
            tvPrivacy.setOnClickListener {
                AccountPolicyUtil.startPolicyActivity(
                    this@AboutActivity, getString(R.string.key_Mine_privacy), getString(R.string.lightpdf__account__url_privacy)
                )
            }
        }
    }

    override fun initViewModel() {
    }

    override fun initData() {
    }
}
