/*
 * Shows the membership purchase screen: a fixed list of benefits, a product list loaded through
 * the view model, and a buy button that starts payment through the mainland or overseas payment
 * builder. Product data comes from ProductManager. It sets the selected product, the yearly items
 * and the pay type on the shared VipViewModel, which updateTipsText and the pay paths then read.
 * Payment results reach MyPayListener instances registered per channel in initView and
 * unregistered in onDestroy. On success the listener asks the view model for VIP info, and the
 * vipLiveData observer closes the screen once the status reports membership.
 */
package com.melvovan.lightpdf.user.vip

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.auth.util.Constant
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.dp2px
import com.pelnemex.common.function.DeviceInfoUtil
import com.pelnemex.common.isTrue
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.pelnemex.payment.api.ChinaPay
import com.pelnemex.payment.api.OverseaPay
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.GooglePayOrderManager
import com.pelnemex.payment.api.manager.ProductManager
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.bean.ProductBean
import com.pelnemex.common.GooglePlayUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dratalor.accountui.util.AccountStartUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.SubscribeCancelDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.databinding.LightpdfAtivityVipBinding
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel
import com.zhy.http.okhttp.model.State

/**
 * Membership purchase page listing VIP benefits and the available products.
 */
class VipActivity : BaseViewBindingActivity<LightpdfAtivityVipBinding>() {

    /**
     * Shared with VipProductViewBinder, which receives this same instance, so it holds the
     * selected product, the pay type and the yearly items for this screen and its list rows.
     */
    private val viewModel by viewModels<VipViewModel>()

    /**
     * Fixed source name sent with the buy-now-from-back and click-upgrade events, unlike source,
     * which comes from the launching intent.
     */
    private val baseSource = "vip_page"

    /**
     * Set from the intent extra in initVariables; it is the empty string when the extra is absent.
     */
    private var source = ""
    /**
     * Shared by every MyPayListener so at most one success or failure toast appears per purchase
     * attempt; the buy button resets it before paying.
     */
    private var isToast: Boolean = false

    private var startTime: Long = 0

    /**
     * The benefit list is fixed when the adapter is built: overseas builds get six entries,
     * starting with the AI and web-page items, and other builds get only the last four of those.
     */
    private val powerAdapter = MultiTypeAdapter().apply {
        register(VipPowerViewBinder.VipPowerItem::class.java, VipPowerViewBinder())

        items = if (AppConfig.distribution().isOverseas()) {
            listOf(
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_ai, R.string.lightpdf__vip_ai_talk
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_web, R.string.lightpdf__vip_web_page
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_scan, R.string.lightpdf__vip_scanner
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_tools, R.string.lightpdf__vip_all_tools
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_mutli, R.string.lightpdf__vip_file_multi
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_platform, R.string.lightpdf__vip_platform_text
                )
            )
        } else {
            listOf(
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_scan, R.string.lightpdf__vip_scanner
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_tools, R.string.lightpdf__vip_all_tools
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_desc_mutli, R.string.lightpdf__vip_file_multi
                ),
                VipPowerViewBinder.VipPowerItem(
                    R.drawable.lightpdf__vip_platform, R.string.lightpdf__vip_platform_text
                )
            )
        }
    }

    /**
     * Filled later by the ProductManager observer; its GoodsData binder is registered in initView.
     */
    private val priceAdapter = MultiTypeAdapter()

    /**
     * Applied to the back icon and title only after the product state leaves Loading and Error.
     */
    private val titleBarColor by lazy {
        Color.parseColor("#b86400")
    }

    /**
     * With a translucent status bar and fitsSystemWindows off, the layout draws under the status
     * bar, so initView pushes views down by hand.
     */
    override fun isStatusBarDark(): Boolean {
        return true
    }

    override fun isStatusBarTranslucent(): Boolean {
        return true
    }

    override fun isFitSystem(): Boolean {
        return false
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // orEmpty keeps source non-null, so the string comparisons in initView never meet null.
        source = intent.getStringExtra(EXTRA_SOURCE).orEmpty()
        Log.d(TAG, "initVariables source:$source")
    }

    override fun initData() {
        // Starts the product request; the state observer shows loading, error or content for it,
        // and the error layout's refresh button calls this again.
        viewModel.getProductData()
    }

    override fun initView() {
        uploadUserBehaviorWithSourceAndOtherType("start_vip_page", source)
        startTime = System.currentTimeMillis()
        viewBinding.run {
            startAnimation()

            // Launches from these three free-limit sources show an extra toast so the user sees
            // why they reached the paywall.
            if (source == "pic_fixed_free_limit" || source == "pic_shadow_remove_free_limit" || source == "pic_remove_watermark_free_limit") {
                ToastUtil.showCenter(
                    this@VipActivity,
                    getString(R.string.lightpdf_remove_multi_error)
                )
            }

            includeTitleBar.ivBack.setImageResource(R.drawable.lightpdf__vip_back)
            includeTitleBar.ivBack.setOnClickListener {
                onBackPressed()
            }
            includeTitleBar.tvTitle.setText(R.string.lightpdf__vip_activity_title)
            includeTitleBar.tvTitle.setTextColor(Color.parseColor("#B86400"))
            includeTitleBar.vDivider.isVisible = false

            // Only FrameLayout params are adjusted; the title bar is moved down by exactly the
            // status bar height so it sits below the translucent bar.
            val params = includeTitleBar.root.layoutParams
            if (params is FrameLayout.LayoutParams) {
                params.topMargin = StatusBarUtil.getStatusBarHeight(this@VipActivity)
            }

            // The product binder gets the view model so row clicks can change the shared
            // selection.
            priceAdapter.register(GoodsData::class.java, VipProductViewBinder(viewModel))
            rvProduct.layoutManager = LinearLayoutManager(this@VipActivity)
            rvProduct.adapter = priceAdapter

            rvVipPower.layoutManager = LinearLayoutManager(this@VipActivity)
            rvVipPower.adapter = powerAdapter

            val llParams = llContent.layoutParams
            // The content starts 50 dp below the status bar, leaving room for the title bar placed
            // above.
            if (llParams is FrameLayout.LayoutParams) {
                llParams.topMargin =
                    StatusBarUtil.getStatusBarHeight(this@VipActivity) + dp2px(50)
            }

            // Checks run in order: login first, then the agreement checkbox on mainland builds,
            // then a selected product; if any check fails, nothing is paid.
            tvBuyVip.setOnClickListener {
                if (!GlobalData.isLogin()) {
                    AccountStartUtil.start(this@VipActivity, "Android LightPDF")
                    return@setOnClickListener
                }

                if (AppConfig.distribution().isMainland()) {
                    if (!ivHuaweiCheckbox.isSelected) {
                        ToastUtil.showCenter(
                            this@VipActivity, "需点击下方同意会员服务协议。"
                        )
                        return@setOnClickListener
                    }
                }
                // No product is selected until the ProductManager observer has run, so taps before
                // the list loads do nothing.
                val goods = viewModel.selectedInfo ?: return@setOnClickListener
                // Resets the one-toast guard so this attempt can show its own result toast.
                isToast = false
                pay(goods)
            }

            includeErrorLayout.tvRefresh.setOnClickListener {
                initData()
            }

            // Listeners must be registered before any pay call, since the payment layer reports
            // results only through them.
            registerCallback()
            registerCheckGooglePlayOrder()

            if (AppConfig.distribution().isMainland()) {
                // The checkbox state is kept only in the view's selected flag, which the buy click
                // reads.
                ivHuaweiCheckbox.setOnClickListener {
                    ivHuaweiCheckbox.isSelected = !ivHuaweiCheckbox.isSelected
                }

                llHuaweiLayout.isVisible = true
                tvSaasDesc.isVisible = false
                tvCancel.isVisible = true

                val content = "我同意《${"会员服务协议"}》"

                // Six characters after this index cover exactly the agreement label, which is six
                // characters long, so the coloured and clickable spans end right after it.
                val termsFirst = content.indexOf("会员服务协议")
                val autoDesc = content.indexOf("自动续费说明")

                val spannableString = SpannableString(content)
                if (termsFirst != -1) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@VipActivity,
                                R.color.lightpdf__text_blue
                            )
                        ),
                        termsFirst,
                        termsFirst + 6,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    val termsFirstClick = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            AccountPolicyUtil.startPolicyActivity(
                                this@VipActivity,
                                "会员服务协议",
                                getString(R.string.lightpdf__auto_desc_url)
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // Removes the default link underline so only the colour marks the
                            // label.
                            ds.isUnderlineText = false
                        }
                    }

                    spannableString.setSpan(
                        termsFirstClick, termsFirst, termsFirst + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }


                if (autoDesc != -1) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@VipActivity,
                                R.color.lightpdf__text_blue
                            )
                        ),
                        autoDesc,
                        autoDesc + 6,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    val autoDescClick = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            AccountPolicyUtil.startPolicyActivity(
                                this@VipActivity,
                                "会员服务协议",
                                "https://agreement.example/vip-agreement?isapp=1&nocache=1#C4"
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }

                    spannableString.setSpan(autoDescClick, autoDesc, autoDesc + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                // 设置点击事件后必须添加以下语句才能触发点击
                tvHuaweiDesc.alpha = 1f
                tvHuaweiDesc.setTextColor(Color.parseColor("#7f2D2D33"))
                // LinkMovementMethod is needed for the ClickableSpan to receive taps; the white
                // highlight hides the tap flash.
                tvHuaweiDesc.text = spannableString
                tvHuaweiDesc.highlightColor = Color.WHITE
                tvHuaweiDesc.movementMethod = LinkMovementMethod.getInstance()
            } else {
                llHuaweiLayout.isVisible = false
                tvSaasDesc.isVisible = true
                tvCancel.isVisible = true

                // Non-mainland builds show a plain text link instead; its own text is reused as
                // the policy page title.
                tvSaasDesc.setOnClickListener {
                    val url = getString(R.string.lightpdf__auto_desc_url)
                    val title = tvSaasDesc.text.toString()
                    AccountPolicyUtil.startPolicyActivity(this@VipActivity, title, url)
                }
            }

            tvCancelTips.setOnClickListener {
                val dialog = SubscribeCancelDialogFragment.getInstance()
                dialog.show(this@VipActivity.supportFragmentManager, "cancel_subscribe_dialog")
            }
        }
    }

    override fun initViewModel() {
        // The view model fires buyNow to buy the yearly subscription directly. That is yearItem,
        // not the current selection, and this path does not reset isToast.
        viewModel.buyNow.observe(this) {
            uploadUserBehaviorWithSourceAndOtherType("click_buy_now_from_back", baseSource)
            if (!GlobalData.isLogin()) {
                AccountStartUtil.start(this@VipActivity, "Android LightPDF")
                return@observe
            }
            // yearItem is null when the product list has no yearly subscription, and then nothing
            // happens.
            val goods = viewModel.yearItem ?: return@observe
            pay(goods)
        }

        viewModel.itemChanged.observe(this) {
            updateTipsText()
        }
        // Posts once so updateTipsText runs after the observer is attached; it returns early while
        // no product is selected.
        viewModel.itemChanged.postValue(true)

        viewModel.vipLiveData.observe(this) {
            Logger.d("vipLiveData isVip:${it.status}")
            // Status 1 is treated as a confirmed membership: the first-purchase event is sent,
            // loading is hidden and the screen closes.
            if (it.status == 1) {
                // 首次支付上传时间
                val firstInstallTime = GlobalData.firstInstallTime
                if (firstInstallTime > 0) {
                    // Elapsed time since install in whole seconds, for example 95,800 ms gives 95.
                    val duration = (System.currentTimeMillis() - firstInstallTime) / 1000
                    uploadUserBehaviorWithSourceAndOtherType(
                        "first_time_buy_vip", source, viewModel.nowPayGoods.event, payFrom,
                        mapOf("time" to duration.toString())
                    )
                    // Clearing the install time in memory and in preferences means the
                    // first-purchase event is sent once.
                    GlobalData.firstInstallTime = 0L
                    SpUtils.putLong(this, "sp_first_install_time_key", 0L)
                }

                hideLoadingDialog()

                finish()
            }
        }

        ProductManager.observe(this, Observer<ProductBean> {
            // Only the personal goods list is used; a null or empty list leaves the previous
            // products and selection as they were.
            val items = it.goods?.personal
            if (items.isNullOrEmpty()) {
                Logger.d(TAG, "VIP product list is Empty!")
                return@Observer
            }
            Logger.d(TAG, "VIP product list:${JSON.toJSONString(items)}")

            // The first product becomes the default selection, so a list's order decides what the
            // buy button pays for.
            viewModel.selectedInfo = items.getOrNull(0)
            viewModel.selectedInfo?.run {
                if (isSubscription) {
                    // Weekly and daily both map to WEEK, and any other period falls back to YEAR,
                    // e.g. "quarterly" gives YEAR; non-subscription goods are NORMAL.
                    viewModel.nowPayGoods = when (periodType) {
                        "weekly", "daily" -> PayGoodsType.WEEK
                        "monthly" -> PayGoodsType.MONTH
                        "yearly" -> PayGoodsType.YEAR
                        else -> PayGoodsType.YEAR
                    }
                } else {
                    viewModel.nowPayGoods = PayGoodsType.NORMAL
                }
            }

            updateTipsText()

            // Both lookups take the first yearly product and stay null if none matches: yearItem
            // needs a subscription, cheaperItem needs a non-subscription.
            viewModel.yearItem =
                items.firstOrNull { item -> item.periodType == "yearly" && item.isSubscription == true }
            viewModel.cheaperItem =
                items.firstOrNull { item -> item.periodType == "yearly" && item.isSubscription == false }

            priceAdapter.items = items
            priceAdapter.notifyDataSetChangedNoWarning()
            // Posting itemChanged runs updateTipsText again once the observer fires, after the
            // list has been swapped.
            viewModel.itemChanged.postValue(true)
        })

        viewModel.state.observe(this) {
            // The dialog here cannot be cancelled, so it stays until Error or a later state hides
            // it.
            if (it is State.Loading) {
                // 数据请求时页面loading
                showLoadingDialog("", false)

            } else if (it is State.Error) {
                // 数据请求失败
                hideLoadingDialog()
                viewBinding.includeErrorLayout.root.isVisible = true

            } else {
                // Any state other than Loading and Error counts as loaded, which tints the title
                // bar and hides the error layout.
                viewBinding.includeTitleBar.ivBack.imageTintList =
                    ColorStateList.valueOf(titleBarColor)
                viewBinding.includeTitleBar.tvTitle.setTextColor(titleBarColor)

                viewBinding.includeErrorLayout.root.isVisible = false
                hideLoadingDialog()
            }
        }
    }

    /**
     * Returns without paying when goodsId is missing (logged) or when no login token is stored
     * (not logged).
     */
    private fun chinaPay(supportFragmentManager: FragmentManager, data: GoodsData, isSubscript: Boolean) {
        // 获取商品id
        val goodsId = data.goodsId ?: run {
            Logger.d(TAG, "chinaPay goodsId is null!")
            return
        }
        // 获取用户idToken
        val idToken = GlobalData.loginUserToken ?: return

        // The builder gets the token, goods id, subscription flag, WeChat app id and display
        // price; payment results come back through the PayCallback listeners.
        val constructBuilder = ChinaPay.PayBuilder().setToken(idToken).setGoodsId(goodsId)
            .setVirtualWechatSubscription(true)
            .setSubscription(isSubscript)
            .setPaymentAccount(null)
            .setAppId(Constant.AccountLoginConfig.WECHAT_APP_ID).setShowPrice(data.priceText)

        constructBuilder.build().pay(supportFragmentManager)
    }

    /**
     * Every result event carries pay_type from the current pay type, plus error_message only when
     * one is given.
     */
    private fun getEventParams(errorMsg: String? = null): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["pay_type"] = viewModel.nowPayGoods.event
        errorMsg?.let {
            map["error_message"] = it
        }
        return map
    }

    /**
     * A null channel counts as not Google Play; otherwise the channel name must start with
     * "chn-google".
     */
    private fun isGooglePlayChannel(context: Context): Boolean {
        val channel = DeviceInfoUtil.getAppChannel(context)
        return channel != null && channel.startsWith("chn-google")
    }

    /**
     * Same guards as chinaPay, but both missing goodsId and missing token are logged before
     * returning.
     */
    private fun overseaPay(supportFragmentManager: FragmentManager, data: GoodsData, isSubscript: Boolean) {
        // 获取商品id
        val goodsId = data.goodsId ?: run {
            Logger.d(TAG, "overseaPay goodsId is null!")
            return
        }
        // 获取用户idToken
        val idToken = GlobalData.loginUserToken ?: run {
            Logger.d(TAG, "overseaPay idToken is null!")
            return
        }

        val userId = GlobalData.loginUserId

        val constructBuilder = OverseaPay.PayBuilder().setToken(idToken).setGoodsId(goodsId)
            .setShowPrice(data.priceText)

        val googlePlayChannel = isGooglePlayChannel(this)
        // Google Play channel builds hide the PayPal option, so Google billing is the only choice
        // there.
        if (googlePlayChannel) {
            // Only google play channel
            constructBuilder.setHidePayPal(true)
        }

        constructBuilder.setGoogleSubscription(isSubscript)

        // The user id is passed only when it is non-empty; the token alone is used otherwise.
        if (!userId.isNullOrEmpty()) {
            constructBuilder.setUserId(userId)
        }

        constructBuilder.build().pay(supportFragmentManager)
    }

    /**
     * The distribution decides the payment path, and the product's own subscription flag is passed
     * through.
     */
    private fun pay(data: GoodsData) {
        if (AppConfig.distribution().isOverseas()) {
            overseaPay(supportFragmentManager, data, data.isSubscription)
        } else {
            chinaPay(supportFragmentManager, data, data.isSubscription)
        }
    }

    /**
     * Closes the screen directly, with no confirmation.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Rebuilds the cancel tips, the auto-renew tips visibility and the buy button label from the
     * selected product and pay type; it does nothing while no product is selected.
     */
    fun updateTipsText() {
        val goods = viewModel.selectedInfo ?: return

        // WEEK and MONTH show the price, NORMAL shows the product's short name, THREE_YEAR shows a
        // fixed text, and YEAR falls to the else branch with the price.
        val cancelTips = when (viewModel.nowPayGoods) {
            PayGoodsType.WEEK -> getString(
                R.string.ds__free_week_try_cancel_tips,
                goods.priceText
            )

            PayGoodsType.MONTH -> getString(
                R.string.ds__free_try_cancel_tips,
                goods.priceText
            )

            PayGoodsType.THREE_YEAR -> getString(
                R.string.lightpdf__three_year_tips
            )

            PayGoodsType.NORMAL -> getString(
                R.string.lightpdf__normal_vip_tips,
                goods.shortName
            )

            else -> getString(R.string.ds__free_year_try_cancel_tips, goods.priceText)
        }
        viewBinding.run {
            // INVISIBLE, not GONE, keeps the tips' space in the layout; they show only for
            // subscriptions on mainland builds.
            tvCancelTips.visibility = if (goods.isSubscription && AppConfig.distribution().isMainland()) View.VISIBLE else View.INVISIBLE
            tvCancel.text = cancelTips

            // The free-trial label needs all three: the view model says free trial is allowed, the
            // pay type is YEAR, and the build is overseas. A monthly product or a mainland build
            // shows the normal buy label.
            val free =
                viewModel.canFreeTry.value.isTrue() && viewModel.nowPayGoods == PayGoodsType.YEAR && AppConfig.distribution().isOverseas()
            tvFreeTryTips.visibility = if (free) View.VISIBLE else View.GONE
            tvBuyVip.setText(if (free) R.string.lightpdf__vip_free_try else R.string.lightpdf__vip_open)
        }
    }

    /**
     * One instance per payment channel; from names that channel in every event and is copied into
     * payFrom when payment starts.
     */
    inner class MyPayListener(private val from: String) : PayCallback.IPayListener {
        override fun onSuccess(transactionId: String?) {
            // Each result callback posts dismissEvent first so the view model can close its
            // payment UI.
            viewModel.dismissEvent.postValue(true)

            Logger.d("payListener onSuccess transactionId:$transactionId isToast:$isToast")

            uploadUserBehaviorWithSourceAndOtherType(
                "pay_success",
                source,
                "vip_pay_result",
                from,
                getEventParams()
            )

            if (!isToast) {
                isToast = true

                // safeDo wraps the toast with the activity, since the callback can arrive while
                // the screen is going away.
                safeDo(this@VipActivity) {
                    ToastUtil.showCenter(
                        this@VipActivity, this@VipActivity.getString(R.string.lightpdf__pay_suc)
                    )
                }
            }

            Logger.d(TAG, "loadVipInfo")
            // Requests fresh VIP status; vipLiveData then closes the screen once it reports status
            // 1.
            viewModel.getVipInfo()
        }

        override fun onFail(transactionId: String?, errMsg: String?) {
            viewModel.dismissEvent.postValue(true)

            Logger.d("payListener onFail transactionId:$transactionId errMsg:$errMsg isToast:$isToast")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_failed", source, "vip_pay_result", from,
                getEventParams("goodsId:${viewModel.selectedInfo?.goodsId} errMsg:$errMsg transactionId:$transactionId ")
            )
            if (!isToast) {
                isToast = true
                safeDo(this@VipActivity) {
                    ToastUtil.showCenter(this@VipActivity, this@VipActivity.getString(R.string.lightpdf__pay_fail))

                    try {
                        // errMsg is parsed as JSON; a null errMsg gives a null result and is
                        // skipped, and text that is not valid JSON throws into the catch below, so
                        // only the failure toast remains.
                        val payError =
                            Gson().fromJson(errMsg, PayErrorMessageData::class.java)

                        if (payError != null) {
                            // Code -2 offers an update dialog, code 3 offers to open the Play
                            // Store app, and any other code shows a network-error toast with the
                            // server message.
                            when (payError.code) {
                                -2 -> {
                                    // sdk版本过低
                                    val content = this@VipActivity.getString(
                                        R.string.lightpdf__pay_error_sdk_version_too_low
                                    )
                                    val ok = this@VipActivity.getString(R.string.lightpdf__update)
                                    val cancel = this@VipActivity.getString(R.string.lightpdf__cancel)
                                    val model = NormalTipsDialog.NormalDialogModel(content, ok, cancel)
                                    val callback = object : NormalDialogCallback {
                                        override fun onSure() {
                                            // Opens the store page for the Google Play services
                                            // package.
                                            GooglePlayUtil.jumpToAppStore(this@VipActivity, "com.google.android.gms")
                                        }

                                        override fun onCancel() {}
                                    }
                                    NormalTipsDialog(this@VipActivity, model, callback).show()
                                }

                                3 -> {
                                    // 账户异常
                                    val content = this@VipActivity.getString(
                                        R.string.lightpdf__pay_error_account_error
                                    )
                                    val ok = this@VipActivity.getString(R.string.lightpdf__go_to)
                                    val cancel = this@VipActivity.getString(R.string.lightpdf__cancel)
                                    val model = NormalTipsDialog.NormalDialogModel(content, ok, cancel)
                                    val callback = object : NormalDialogCallback {
                                        override fun onSure() {
                                            try {
                                                val launchIntent =
                                                    packageManager.getLaunchIntentForPackage("com.android.vending")
                                                // A null launch intent means the Play Store app
                                                // cannot be opened, so a failure toast is shown
                                                // instead.
                                                if (launchIntent == null) {
                                                    ToastUtil.showCenter(
                                                        this@VipActivity,
                                                        this@VipActivity.getString(R.string.lightpdf__go_google_play_failed)
                                                    )
                                                    return
                                                }
                                                // The Play Store opens in its own task, reset if it
                                                // already exists.
                                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                                                this@VipActivity.startActivity(launchIntent)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                ToastUtil.showCenter(
                                                    this@VipActivity,
                                                    this@VipActivity.getString(R.string.lightpdf__go_google_play_failed)
                                                )
                                            }

                                        }

                                        override fun onCancel() {}
                                    }
                                    NormalTipsDialog(this@VipActivity, model, callback).show()
                                }

                                else -> {
                                    ToastUtil.showCenter(
                                        this@VipActivity,
                                        "${this@VipActivity.getString(R.string.lightpdf__network_error)}\ndetail:${payError.message}"
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        override fun onStart() {
            Logger.d("payListener onStart from：$from")

            // Stored so the first-purchase event in the vipLiveData observer can report which
            // channel was used.
            payFrom = from

            // Two events are sent for each start: the upgrade click under the page's fixed source,
            // and start_pay under the launch source.
            uploadUserBehaviorWithSourceAndOtherType(
                "click_upgrade_now",
                baseSource,
                viewModel.nowPayGoods.event,
                from
            )
            uploadUserBehaviorWithSourceAndOtherType(
                "start_pay", source, "vip_pay_result", from, getEventParams()
            )
        }

        /**
         * Counted as a failure with the fixed message "onStartFail", and no toast is shown.
         */
        override fun onStartFail() {
            viewModel.dismissEvent.postValue(true)

            Logger.d("payListener onStartFail")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_failed", source, "vip_pay_result", from, getEventParams("onStartFail")
            )
        }

        override fun onCancel() {
            // A cancel only dismisses and logs; isToast is untouched, so a later result in the
            // same attempt can still toast.
            viewModel.dismissEvent.postValue(true)

            Logger.d("payListener onCancel")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_cancel", source, "vip_pay_result", from,
                getEventParams()
            )
        }
    }

    /**
     * When a Google Play order upload succeeds, VIP status is fetched again, which can close the
     * screen through vipLiveData; failures are only logged.
     */
    private fun registerCheckGooglePlayOrder() {
        GooglePayOrderManager.getInstance(applicationContext).registerUploadListener(object : GooglePayOrderManager.GooglePayUploadListener {
            override fun onUploadSuccess() {
                viewModel.getVipInfo()
            }

            override fun onUploadFail(errorJson: String) {
                Logger.e("onUploadFail: $errorJson")
            }
        })
    }

    private fun registerCallback() {
        // Each channel gets its own listener so events are tagged with that channel's name.
        PayCallback.getInstance().registerAliPay(MyPayListener("ali_pay"))
        PayCallback.getInstance().registerWeChatPay(MyPayListener("wechat_pay"))
        PayCallback.getInstance().registerGooglePay(MyPayListener("google_pay"))
        PayCallback.getInstance().registerPayPal(MyPayListener("paypal"))
    }

    /**
     * Called from onDestroy so the payment singleton stops holding listeners tied to this
     * activity.
     */
    private fun unregisterCallback() {
        PayCallback.getInstance().unregisterAliPay()
        PayCallback.getInstance().unregisterGooglePay()
        PayCallback.getInstance().unregisterWeChatPay()
        PayCallback.getInstance().unregisterPayPal()
    }

    /**
     * Gson target for the JSON that the payment layer puts in errMsg; only code and message are
     * read.
     */
    data class PayErrorMessageData(
        @SerializedName("code")
        val code: Int,
        @SerializedName("message")
        val message: String,
        @SerializedName("error")
        val error: String
    )

    companion object {
        private const val TAG = "VipActivity"
        private const val EXTRA_SOURCE = "extra_source"
        /**
         * The source passed here becomes the source field, which is sent with every purchase
         * event.
         */
        fun startActivity(context: Context, source: String) {
            val intent = Intent(context, VipActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            safeStartActivity(context, intent)
        }
    }

    /**
     * Null until a payment's onStart runs; it is then the channel name for the first-purchase
     * event.
     */
    private var payFrom: String? = null

    private fun startAnimation() {
        // Moves the shine image from its place to a full parent width to the right, with no
        // vertical movement.
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f
        )

        translateAnimation.duration = 2000
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            // After each two-second pass the image is hidden, and the next pass starts two seconds
            // later, so one cycle lasts about four seconds.
            override fun onAnimationEnd(animation: Animation?) {
                viewBinding.ivAnim.clearAnimation()
                viewBinding.ivAnim.isVisible = false
                HandlerUtil.getMainHandler().postDelayed({
                    startAnimation()
                }, 2000)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        // Clearing any running animation first makes sure a restart does not stack on an
        // unfinished one.
        viewBinding.ivAnim.clearAnimation()
        viewBinding.ivAnim.isVisible = true
        viewBinding.ivAnim.startAnimation(translateAnimation)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterCallback()
    }

    /**
     * event is the string sent as pay_type and in the first-purchase and upgrade-click events.
     */
    enum class PayGoodsType(val event: String) {
        // 年费
        YEAR("year"),

        // 月费
        MONTH("month"),

        // 周费
        WEEK("week"),

        // 三年包
        THREE_YEAR("three_year"),

        // 非订阅商品
        NORMAL("normal");
    }
}
