/*
 * Shows a full-screen upgrade page that offers the yearly subscription and sells it through Google
 * Play. In onCreate, the activity registers payment listeners and watches login events and product
 * data. The product observer stores the yearly subscription in vipViewModel.selectedInfo and posts
 * itemChanged. The itemChanged observer copies that item's price into Compose state, which
 * FreeTryView reads. Tapping the main button either starts Google login or calls overseaPay, and a
 * later LoginSuccess event also calls overseaPay. Each MyPayListener reports analytics, and a
 * successful payment returns to MainHostComposeActivity and reloads VIP info.
 */
package com.melvovan.lightpdf.main

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.SpUtils
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.ProductManager
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.logic.GooglePayLogic
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.theme.LightPDF_blue
import com.melvovan.lightpdf.theme.LightPDF_title_black
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel

class RecommendActivity : AppCompatActivity() {

    /**
     * Supplies the feature list shown in FreeTryView and the language flag that onCreate copies
     * into isChinese.
     */
    private val vm: RecommendViewModel by viewModels<RecommendViewModel>()
    private val vipViewModel by viewModels<VipViewModel>()
    private var pageIndex = 3

    private val tag = "RecommendActivity"

    private val showBuyView = mutableStateOf(false)
    /**
     * Stays empty until the itemChanged observer copies the selected item's priceText into it.
     * While it is empty, FreeTryView hides the cancel-anytime tip.
     */
    private val priceMonthText = mutableStateOf("")
    /**
     * Starts as true, so the button shows the try-now label until vipViewModel.canFreeTry emits a
     * value.
     */
    private val canFreeTry = mutableStateOf(true)
    private val isChinese = mutableStateOf(false)

    /**
     * These three constants are attached as labels to every analytics event that MyPayListener
     * sends, whatever payment channel reported the result.
     */
    private val source = "RecommendActivity"
    private val payType = "month"
    private val baseSource = "RecommendActivity"

    /**
     * Starts a Google Play purchase for the given goods item and user. It returns with only a
     * debug log when the goods has no goodsId or GlobalData has no login token, so in those cases
     * a tap shows nothing to the user. A new GooglePayLogic is created on each call, and the last
     * argument is passed as null.
     */
    private fun overseaPay(
        userId: String,
        data: GoodsData,
        subscription: Boolean
    ) {
        val goodsId = data.goodsId
        if (goodsId == null) {
            Logger.d(tag, "overseaPay goodsId is null!")
            return
        }
        val idToken = GlobalData.loginUserToken
        if (idToken == null) {
            Logger.d(tag, "overseaPay idToken is null!")
            return
        }
        val payLogic = GooglePayLogic(this@RecommendActivity)
        payLogic.startPay(
            idToken,
            goodsId,
            userId,
            subscription,
            null
        )
    }

    /**
     * Registers one listener for each of the four payment channels. Each listener carries its
     * channel name, which is sent as secondType in its analytics events. onDestroy must call
     * unregisterCallback to undo this.
     */
    private fun registerCallback() {
        PayCallback.getInstance().registerAliPay(MyPayListener("ali_pay"))
        PayCallback.getInstance().registerWeChatPay(MyPayListener("wechat_pay"))
        PayCallback.getInstance().registerGooglePay(MyPayListener("google_pay"))
        PayCallback.getInstance().registerPayPal(MyPayListener("paypal"))
    }

    private fun unregisterCallback() {
        PayCallback.getInstance().unregisterAliPay()
        PayCallback.getInstance().unregisterGooglePay()
        PayCallback.getInstance().unregisterWeChatPay()
        PayCallback.getInstance().unregisterPayPal()
    }

    //单项描述
    data class FunctionItemDesc(
        val imageId: Int,
        val textId: Int,
    )

    /**
     * A null titleDescId hides the subtitle in PageContentView and also raises the list's top
     * padding from 24dp to 48dp. A null funcMore hides the trailing line of text.
     */
    data class PageContentModel(
        val titleId: Int,
        val titleDescId: Int?,
        val functionList: List<FunctionItemDesc>,
        val funcMore: Int?
    )

    /**
     * Builds the page from two stacked columns. The upper column has weight 1f, so it takes the
     * leftover height, and the bottom area keeps its natural height and stays pinned at the foot
     * of the screen. The bottom area holds the price tip, the buy button and the terms link.
     * Inside the upper column, only the text and feature list scroll; the header image and close
     * button stay fixed.
     */
    @Composable
    fun FreeTryView() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.lightpdf__recommend_buy_bg),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 100.dp)
                            .width(201.dp)
                            .height(190.dp)
                    )

                    // The close icon adds the status bar height, converted with px2dp, to its top
                    // padding. This is needed because onCreate makes the status bar translucent
                    // and lets content draw under it. Tapping the icon goes through onBackPressed,
                    // which opens the main screen and finishes this activity.
                    Image(painter = painterResource(id = R.drawable.lightpdf__recommond_close),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(horizontal = 30.dp, vertical = 16.dp)
                            .padding(
                                top = px2dp(
                                    StatusBarUtil.getStatusBarHeight(this@RecommendActivity)
                                ).dp
                            )
                            .align(Alignment.TopEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onBackPressed()
                            })
                }
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(scrollState)
                ) {
                    Text(
                        text = stringResource(id = R.string.lightpdf__recommend_buy_page_welcome),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp),
                        color = LightPDF_title_black, fontSize = 24.sp, fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(6.dp))


                    Text(
                        text = stringResource(id = R.string.lightpdf__recommend_buy_page_welcome_desc),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp),
                        color = Color(0xCC2D2D33), fontSize = 16.sp, fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )

                    Column(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .padding(horizontal = 24.dp)
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // Each FunctionItemDesc from the view model becomes one compact row drawn
                        // by FunctionDescBuyItemView.
                        vm.initPageBuyList().apply {
                            forEachIndexed { index, functionItemDesc ->
                                FunctionDescBuyItemView(model = functionItemDesc)

                            }
                        }
                    }
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = 15.dp)
                    .padding(top = 8.dp, bottom = 12.dp)
            ) {
                Spacer(modifier = Modifier.height(8.dp))

                // The tip appears only after product data has produced a yearly subscription with
                // a non-null priceText. getString inserts that price into the format string.
                if (priceMonthText.value.isNotEmpty()) {
                    Text(
                        text = getString(R.string.ds__free_year_try_cancel_tips, priceMonthText.value),
                        modifier = Modifier
                            .padding(bottom = 12.dp)
                            .align(Alignment.CenterHorizontally), color = LightPDF_title_black,
                        fontSize = 12.sp
                    )
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .background(LightPDF_blue, RoundedCornerShape(99.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // When the user is logged in, the purchase starts with the stored
                            // selectedInfo. If no product is selected yet, or loginUserId is null,
                            // the tap does nothing. When the user is not logged in, Google login
                            // starts instead, and a later LoginSuccess event makes the observer in
                            // onCreate start the same purchase.
                            if (GlobalData.isLogin()) {
                                vipViewModel
                                    .selectedInfo?.run {
                                        overseaPay(
                                            GlobalData.loginUserId ?: return@clickable,
                                            this,
                                            isSubscription
                                        )
                                    }
                            } else {
                                GoogleLoginManager.startLogin(this@RecommendActivity)
                            }
                        }
                ) {
                    // The label switches between the try-now text and the open-VIP text as
                    // vipViewModel.canFreeTry updates canFreeTry.
                    Text(
                        text = stringResource(
                            id = if (canFreeTry.value)
                                R.string.lightpdf__recommend_buy_page_try_now
                            else
                                R.string.lightpdf__vip_open
                        ),
                        modifier = Modifier.align(Alignment.Center), 
                        color = Color.White, 
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
                Text(
                    text = stringResource(id = R.string.lightpdf__vip_saas_detail),
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .padding(horizontal = 30.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Opens the policy page, using the link text as its title and the URL
                            // taken from string resources.
                            val url = getString(R.string.lightpdf__auto_desc_url)
                            AccountPolicyUtil.startPolicyActivity(
                                this@RecommendActivity,
                                getString(R.string.lightpdf__vip_saas_detail),
                                url
                            )
                        }, 
                    color = Color(0x662D2D33), 
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal
                )


            }
        }
    }

    /**
     * Draws a compact feature row: an 18dp icon centred vertically, an 8dp gap, then the text.
     * Every row has 4dp of top padding.
     */
    @Composable
    fun FunctionDescBuyItemView(model: FunctionItemDesc) {
        Row(
            modifier = Modifier
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(
                    id = model.imageId,
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(18.dp)
                    .align(Alignment.CenterVertically)
            )

            Text(
                text = stringResource(id = model.textId),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 8.dp),
                color = LightPDF_title_black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    /**
     * Draws a larger feature row with a 34dp icon and a 14dp gap before the text. Passing
     * needSpace as false drops the 22dp top gap, so the first row sits directly under the column's
     * own padding.
     */
    @Composable
    fun FunctionDescItemView(model: FunctionItemDesc, needSpace: Boolean = true) {
        Row(
            modifier = Modifier
                .padding(top = if (needSpace) 22.dp else 0.dp)
                .padding(horizontal = 38.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(
                painter = painterResource(
                    id = model.imageId,
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(34.dp)
                    .align(Alignment.CenterVertically)
            )

            Text(
                text = stringResource(id = model.textId),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 14.dp),
                color = LightPDF_title_black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )

        }
    }

    /**
     * Renders one PageContentModel as a scrolling column: a title, an optional subtitle, the
     * feature rows and an optional closing line. For example, a model with titleDescId null and
     * funcMore set shows no subtitle, starts the list 48dp below the title and adds one 16sp line
     * at the end.
     */
    @Composable
    fun PageContentView(data: PageContentModel) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
        ) {
            Text(
                text = stringResource(id = data.titleId),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
                    .padding(horizontal = 16.dp),
                color = LightPDF_title_black,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            data.titleDescId?.run {
                Text(
                    text = stringResource(id = this),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 3.dp)
                        .padding(horizontal = 16.dp),
                    color = Color(0xB22D2D33), 
                    fontSize = 14.sp, 
                    fontWeight = FontWeight.Normal
                )
            }
            Column(
                modifier = Modifier
                    .padding(
                        top = if (data.titleDescId != null) 24.dp else 48.dp
                    ).align(Alignment.CenterHorizontally)
            ) {
                data.functionList.apply {
                    // needSpace is false only for index 0, so the first feature has no top gap and
                    // every later one gets 22dp.
                    forEachIndexed { index, it ->
                        FunctionDescItemView(model = it, needSpace = index != 0)

                    }
                }
            }
            data.funcMore?.run {
                Text(
                    text = stringResource(id = this),
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally), 
                    color = Color(0xB22D2D33),
                    fontSize = 16.sp, 
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forward the result to the third-party login handlers
        ThirdCallbackManager.setOnActivityCallback(
            requestCode,
            resultCode,
            data
        )
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces the default back handling. It always starts MainHostComposeActivity and then
     * finishes this activity. The close icon and a successful payment reach the main screen
     * through this same method.
     */
    override fun onBackPressed() {
        safeStartActivity(
            this@RecommendActivity, Intent(
                this@RecommendActivity,
                MainHostComposeActivity::class.java
            )
        )
        finish()
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "onCreate")
        // Stores the current time in milliseconds under this key each time the activity is
        // created.
        SpUtils.putLong(
            this@RecommendActivity,
            "key_flag_show_recommend",
            System.currentTimeMillis()
        )
        // These two calls let content draw behind a translucent status bar, which is why the close
        // icon pads itself by the status bar height.
        StatusBarUtil.setRootViewFitsSystemWindows(this@RecommendActivity, false)
        StatusBarUtil.setTranslucentStatus(this@RecommendActivity)

        // The listeners are registered before any purchase can start, so every payment result on
        // any channel reaches MyPayListener.
        registerCallback()

        // On LoginSuccess, the purchase continues with the user id from the event, but only if a
        // product is already selected. Every other login event is ignored.
        LoginNotifyManager.observer(this, {
            when (it) {
                is LoginStateEvent.LoginSuccess -> {
                    vipViewModel
                        .selectedInfo?.run {
                            overseaPay(it.user.user_id, this, isSubscription)
                        }
                }

                else -> {

                }
            }
        })

        // An empty or missing personal list leaves the current selection unchanged. Otherwise the
        // first element that is both yearly and a subscription is selected. If none matches,
        // selectedInfo becomes null, itemChanged is posted anyway, and the itemChanged observer
        // leaves the old price text in place.
        ProductManager.observe(this, {
            val elements = it.goods?.personal
            if (elements.isNullOrEmpty()) {
                return@observe
            }
            vipViewModel.selectedInfo = elements.find { element ->
                element.periodType == "yearly" && element.isSubscription
            }

            vipViewModel.itemChanged.postValue(true)
        })

        // postValue delivers this on the main thread. The observer copies the selected item's
        // price into Compose state, using an empty string when priceText is null, which hides the
        // tip.
        vipViewModel.itemChanged.observe(this@RecommendActivity) {
            vipViewModel.selectedInfo?.run {
                priceMonthText.value = priceText ?: ""
            }
        }

        // Copies the view model's flag into Compose state so the button label recomposes.
        vipViewModel.canFreeTry.observe(this@RecommendActivity) {
            canFreeTry.value = it!!
        }

        // The product request is made only after the observers above are attached.
        vipViewModel.getProductData()

        isChinese.value = vm.isChinese()

        // AnimatedContent fades between states of showBuyView, and FreeTryView is drawn for every
        // state.
        setContent {
            AnimatedContent(
                targetState = showBuyView.value,
                transitionSpec = {
                    fadeIn() with fadeOut()
                }
            ) {
                FreeTryView()
            }
        }
    }

    /**
     * Removing the listeners matters because MyPayListener is an inner class that holds a
     * reference to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        unregisterCallback()
    }

    /**
     * Declared inner so it can reach vipViewModel, the analytics labels and onBackPressed of the
     * enclosing activity. The default value of from applies only when no channel name is given,
     * and registerCallback always passes one.
     */
    inner class MyPayListener(
        private val from: String = "google_pay"
    ) : PayCallback.IPayListener {
        /**
         * A cancel only sends a pay_cancel analytics event; the page stays as it is.
         */
        override fun onCancel() {
            Logger.d("payListener onCancel")
            uploadUserBehaviorWithSourceAndOtherType(
                event = "pay_cancel",
                source = source,
                mainType = "vip_pay_result",
                secondType = from,
                parameters = mutableMapOf(
                    "pay_type" to payType
                )
            )
        }

        /**
         * Posts dismissEvent, then logs and reports the transaction id and error message together
         * in one string. Finally it shows errMsg in a short toast, with the toast call wrapped in
         * safeDo.
         */
        override fun onFail(transactionId: String?, errMsg: String?) {
            vipViewModel.dismissEvent.postValue(true)
            Logger.d("payListener onFail transactionId:${transactionId} errMsg:${errMsg} ")
            uploadUserBehaviorWithSourceAndOtherType(
                event = "pay_failed",
                source = source,
                mainType = "vip_pay_result",
                secondType = from,
                parameters = mutableMapOf(
                    "pay_type" to payType,
                    "error_message" to "transactionId:${transactionId} errMsg:${errMsg}"
                )
            )
            safeDo(this@RecommendActivity) {
                Toast.makeText(this@RecommendActivity, errMsg, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Sends two events when a payment starts: click_upgrade_now uses the base source with
         * payType as the main type, and start_pay uses the vip_pay_result type.
         */
        override fun onStart() {
            Logger.d("payListener onStart from：${from}")
            uploadUserBehaviorWithSourceAndOtherType(
                event = "click_upgrade_now",
                source = baseSource,
                mainType = payType,
                secondType = from
            )
            uploadUserBehaviorWithSourceAndOtherType(
                event = "start_pay",
                source = source,
                mainType = "vip_pay_result",
                secondType = from,
                parameters = mutableMapOf(
                    "pay_type" to payType
                )
            )
        }

        /**
         * Reported as pay_failed with a fixed error message, so analytics cannot tell it apart
         * from onFail by event name alone.
         */
        override fun onStartFail() {
            Logger.d("payListener onStartFail")
            uploadUserBehaviorWithSourceAndOtherType(
                event = "pay_failed",
                source = source,
                mainType = "vip_pay_result",
                secondType = from,
                parameters = mutableMapOf(
                    "pay_type" to payType,
                    "error_message" to "start pay fail!"
                )
            )
        }

        /**
         * Reports pay_success and then leaves through onBackPressed. finish only schedules the
         * teardown, so the getVipInfo call that follows still runs and reloads membership status.
         */
        override fun onSuccess(transactionId: String?) {
            Logger.d("payListener onSuccess transactionId:${transactionId}")

            uploadUserBehaviorWithSourceAndOtherType(
                event = "pay_success",
                source = source,
                mainType = "vip_pay_result",
                secondType = from,
                parameters = mutableMapOf(
                    "pay_type" to payType
                )
            )

            safeDo(this@RecommendActivity) {
                onBackPressed()
            }
            Logger.d(tag, "loadVipInfo")
            vipViewModel.getVipInfo()
        }

    }
}
