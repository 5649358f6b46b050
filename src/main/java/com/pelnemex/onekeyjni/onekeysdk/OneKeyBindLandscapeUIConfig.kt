/*
 * Builds the landscape one-key phone-binding page configuration for the ShanYan SDK and returns
 * the built ShanYanUIConfig. Dimension resources are read as dp numbers. When the fixed content
 * height exceeds the visible screen height, a vertical shift is computed. That shift feeds a chain
 * of offsets in which each element's position adds a spacing to the one above it. The chain places
 * the SDK's number field, slogan and login button, and also the custom title, subtitle,
 * other-method button and privacy toast. Every custom click handler cancels the shared toast, and
 * the other-method button also starts a binding activity with the caller's identifiers.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.toColorInt

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.quick.R
import com.pelnemex.account.ui.widget.PrivacyToastView
import com.pelnemex.account.utils.LocalizedResource
import com.pelnemex.common.dp2px
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

fun getBindingLandscapeDefaultUIConfig(
    oauthId: String,
    userId: String,
    token: String,
    force: Boolean = false,
    hidePrivacy: Boolean = false
):ShanYanUIConfig {
    // The !! throws a NullPointerException if the application context is not available. After it,
    // context is smart-cast to non-null for the rest of the function.
    val context = AccountApplication.getContext()
    // Every displayed string, including button texts and the privacy lead-in, comes from these
    // resources and not from context.resources.
    val mResources = LocalizedResource.getSimplifiedChineseResources(context!!)
    // The close button shows only when privacy is hidden and the bind is not forced. For example,
    // hidePrivacy=true with force=false gives VISIBLE, while any force=true gives GONE.
    val showCloseBtn = hidePrivacy && !force
    // Each dpN value is the dimension's pixel size converted back to dp. SDK setters receive it as
    // is, and View APIs get it wrapped in dp2px.
    val dp1 = context.getDimensionSize(R.dimen.account_land_dp_1)
    val dp4 = context.getDimensionSize(R.dimen.account_land_dp_4)
    val dp5 = context.getDimensionSize(R.dimen.account_land_dp_5)
    val dp6 = context.getDimensionSize(R.dimen.account_land_dp_6)
    val dp8 = context.getDimensionSize(R.dimen.account_land_dp_8)
    val dp10 = context.getDimensionSize(R.dimen.account_land_dp_10)
    val dp12 = context.getDimensionSize(R.dimen.account_land_dp_12)
    val dp15 = context.getDimensionSize(R.dimen.account_land_dp_15)
    // Content height in pixels: the large dimension converted back to pixels, plus 25 dp.
    val contentHeight = dp2px(context.getDimensionSize(R.dimen.account_land_dp_720)) + dp2px(25)
    val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
    val navigationBarHeight = getNavigationBarHeight(context)
    // Pixels left for the page after the status and navigation bar heights are subtracted.
    val visibleHeight = getScreenHeight() - (statusBarHeight + navigationBarHeight)
    //内容高度超出可见区域时，整体上移的距离
    val diffHeight = (contentHeight - visibleHeight)
    // A positive overflow is converted to dp and becomes the upward shift. When the content fits,
    // the shift is 0 and the offsets keep their resource values.
    val recalculateTopHeight =
        if (diffHeight > 0) (diffHeight.px2dp())
        else 0
    val dp22 = context.getDimensionSize(R.dimen.account_land_dp_22)
    val dp30 = context.getDimensionSize(R.dimen.account_land_dp_30)
    val dp36 = context.getDimensionSize(R.dimen.account_land_dp_36)
    val dp42 = context.getDimensionSize(R.dimen.account_land_dp_42)
    val dp44 = context.getDimensionSize(R.dimen.account_land_dp_44)
    val dp46 = context.getDimensionSize(R.dimen.account_land_dp_46)
    val dp58 = context.getDimensionSize(R.dimen.account_land_dp_58)
    val dp80 = context.getDimensionSize(R.dimen.account_land_dp_80)
    val dp92 = context.getDimensionSize(R.dimen.account_land_dp_92)
    val dp29 = context.getDimensionSize(R.dimen.account_land_dp_29)
    val dp130 = context.getDimensionSize(R.dimen.account_land_dp_130)
    val dp136 = context.getDimensionSize(R.dimen.account_land_dp_136)
    val dp311 = context.getDimensionSize(R.dimen.account_land_dp_311)

    // Text sizes also pass through px2dp, and the views below then apply them as sp.
    val sdp10 = context.getDimensionSize(R.dimen.account_land_sp_10)
    val sdp12 = context.getDimensionSize(R.dimen.account_land_sp_12)
    val sdp15 = context.getDimensionSize(R.dimen.account_land_sp_15)
    val sdp20 = context.getDimensionSize(R.dimen.account_land_sp_20)
    val sdp26 = context.getDimensionSize(R.dimen.account_land_sp_26)


    // Suppose each dimen resolves to the number in its name and there is no shift. Then the title
    // sits at 114 and the subtitle at 150. The number field is at 250, the slogan at 280 and the
    // login button at 324. The other-method button is at 382 and the toast at 512.
    val titleMarginTop = dp22 + dp92
    val subtitleMarginTop = dp36 + titleMarginTop
    // The shift is subtracted here, so the slogan, login button, other-method button and toast
    // chained after it all move up by the same amount.
    val numFieldOffsetY = titleMarginTop - recalculateTopHeight + dp136
    val sloganOffsetY = dp30 + numFieldOffsetY
    val logBtnOffsetY = dp44 + sloganOffsetY
    val otherBtnMarginTop = dp58 + logBtnOffsetY
    val toastOffsetY = otherBtnMarginTop + dp130

    //返回按钮
    val backImage = ImageView(context)
    backImage.setImageResource(R.drawable.account_icon_back)
    backImage.setPadding(dp2px(dp15), dp2px(dp5), dp2px(dp15), dp2px(dp5)) //设置imageview边距（注意不是layout边距） 确保合理的点击区域
    backImage.scaleType = ImageView.ScaleType.FIT_XY
    // Same dp42 by dp29 box as the close button, which is pinned to the opposite edge.
    var backImageLayout = RelativeLayout.LayoutParams(dp42.dp2px(), dp29.dp2px())
    //设置图片靠左
    backImageLayout.addRule(RelativeLayout.ALIGN_PARENT_START)
    backImageLayout.setMargins(dp2px(dp8), dp2px(dp10), 0, 0)
    backImage.layoutParams = backImageLayout

    //创建一个自定义toast
    val toast = Toast(context)

    // The toast is later handed to the SDK as its custom privacy toast. Each custom view's click
    // handler cancels it so it does not stay on screen after leaving the page.
    toast.view = PrivacyToastView(context)
    // The x offset is read directly in pixels. The y offset is the chained dp value converted with
    // dp2px, which places the toast below the other-method button.
    toast.setGravity(
        Gravity.START or Gravity.TOP,
        context.resources.getDimensionPixelSize(R.dimen.account_land_dp_15),
        dp2px(toastOffsetY)
    )
    toast.duration = Toast.LENGTH_LONG

    // The builder takes the number field, slogan, login button, checkbox and privacy bar positions
    // and sizes as dp numbers without conversion. Custom views carry their own pixel layout
    // params. The privacy checkbox starts unchecked.
    val uiConfig = ShanYanUIConfig.Builder()
        .setAuthNavHidden(true) //授权页隐藏navigationBar
        .addCustomView(backImage, true, false) { _, _ ->
            toast.cancel()
        }
        .addCustomView(ImageView(context).apply {
            setImageResource(R.drawable.account_icon_close) //设置图片id
            setPadding(dp2px(dp5), dp2px(dp4), dp2px(dp5), dp2px(dp4))
            layoutParams = RelativeLayout.LayoutParams(
                dp42.dp2px(),
                dp29.dp2px()
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                setMargins(0, dp2px(dp10), dp2px(dp8), 0)
            }
            // The view is always added; only its visibility follows the showCloseBtn rule.
            visibility = if (showCloseBtn) View.VISIBLE else View.GONE
        }, true, false) { _, _ ->
            LiveEventBus.get().with("account_confirm_login").postValue(true)
            // Runs after true is posted on the "account_confirm_login" LiveEventBus channel, so
            // observers hear of the close before the toast is cancelled.
            toast.cancel()
        }
        .setBackPressedAvailable(true) //返回键可用
        .setLogoHidden(true)
        .addCustomView(TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor("#2D2D33".toColorInt())//设置颜色
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                sdp26.toFloat()
            ) //设置字体大小
            text = mResources.getString(R.string.account_center_binding_phone)
            typeface = Typeface.DEFAULT_BOLD //设置加粗
            // The title uses the same fixed dp311 width, centered, as the subtitle and both
            // buttons, so they line up.
            layoutParams = RelativeLayout.LayoutParams(dp311.dp2px(), RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // The title margin comes from titleMarginTop alone, without
                    // recalculateTopHeight.
                    setMargins(0, dp2px(titleMarginTop), 0, 0)
                }
        }, false, false) { _, _ -> }
        .addCustomView(TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor("#8C8B99".toColorInt())//设置颜色
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                sdp12.toFloat()
            ) //设置字体大小
            // Long subtitle text wraps to at most two lines inside the dp311 width.
            maxLines = 2
            text = mResources.getString(R.string.account_binding_bindPhoneSubtitle)
            layoutParams = RelativeLayout.LayoutParams(dp311.dp2px(), RelativeLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // subtitleMarginTop is dp36 below the title's top margin.
                    setMargins(0, dp2px(subtitleMarginTop), 0, 0)
                }
        }, false, false) { _, _ -> }
        .setNumFieldOffsetY(numFieldOffsetY) //设置号码栏相对于导航栏下边缘y偏移（可为负值）
        .setNumberSize(sdp20) //设置号码字体大小
        .setNumberBold(true) //设置号码字体为粗体
        .setNumberColor("#2D2D33".toColorInt()) //设置号码字体颜色
        .setSloganOffsetY(sloganOffsetY) //设置slogan的y轴偏移
        .setSloganHidden(false) //显示slogan
        .setSloganTextSize(sdp12) //设置slogan字体大小
        .setSloganTextColor("#8C8B99".toColorInt()) //设置slogan字体颜色
        .setLogBtnOffsetY(logBtnOffsetY) //设置登录按钮的y轴偏移
        .setLogBtnTextSize(sdp15) //设置登录按钮字体大小
        .setLogBtnText(mResources.getString(R.string.account_center_bind_phone_onekey)) //设置按钮文字
        .setLogBtnWidth(dp311) //设置登录按钮的宽度
        .setLogBtnTextColor(-0x1) //设置登录按钮文字颜色
        .setLogBtnHeight(dp46) //设置登录按钮的高度
        .setLogBtnImgPath(
            getDrawable2(
                context,
                R.drawable.account_btn_land_selector
            )
        ) //设置按钮的背景图片
        .addCustomView(TextView(context).apply {
            text = mResources.getString(R.string.account_center_bind_phone_other)
            gravity = Gravity.CENTER
            setTextColor("#2D2D33".toColorInt())//设置颜色
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                sdp15.toFloat()
            ) //设置字体大小
            // The gray selector gives this button the login button's dp311 by dp46 size but a
            // different background.
            setBackgroundResource(R.drawable.account_btn_gray_land_selector)
            layoutParams = RelativeLayout.LayoutParams(dp311.dp2px(), dp46.dp2px())
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    // otherBtnMarginTop is dp58 below the login button offset, so this button
                    // follows any shift.
                    setMargins(0, dp2px(otherBtnMarginTop), 0, 0)
                }
        }, false, false) { _, _ ->
            toast.cancel()
            // The explicit intent names the activity by this app's package and a class-name
            // string, so no compile-time reference to that class is needed.
            val intent = Intent()
            intent.component = ComponentName(
                context.packageName,
                "com.dratalor.accountui.ui.activity.AccountBinderActivity"
            )
            // The extras pass the caller's oauthId, userId, token and force flag, plus the bind
            // captcha scene and extra_from=false.
            intent.putExtra("extra_oauth_id", oauthId)
            intent.putExtra("extra_user_id", userId)
            intent.putExtra("extra_token", token)
            intent.putExtra("extra_force", force)
            intent.putExtra("extra_scene", CaptchaApi.CaptchaScene.SCENE_BIND)
            intent.putExtra("extra_from", false)
            context.safeStartActivity(intent)
        }
        //显示协议勾选框
        .setCheckBoxHidden(false)
        .setCheckBoxMargin(dp6, dp6, dp1, dp6) //设置复选框四周边距
        .setCheckBoxWH(dp12, dp12) //设置复选框的宽高
        .setcheckBoxOffsetXY(0, dp6) //设置相对于协议栏左边的偏移量
        .setUncheckedImgPath(getDrawable2(context, R.drawable.account__checkbox_unselect)) //设置复选框未选中时的背景图片
        .setCheckedImgPath(getDrawable2(context, R.drawable.account__checkbox_selected)) //设置复选框选中时的背景图片

        //设置隐私条款栏的位置y坐标
        .setPrivacyOffsetBottomY(dp80)
        .setPrivacyGravityHorizontalCenter(true) //隐私条款栏水平居中对齐
        .setPrivacyOffsetX(context.getDimensionSize(R.dimen.account_land_dp_25)) //设置隐私条款栏X偏移量
        // 设置闪验勾选框默认0,1状态
        .setPrivacyState(false)
        .setCheckBoxTipDisable(true) //false点击登录不勾选协议有弹窗提示 //true不弹窗
        .setPrivacyCustomToast(toast) //设置自定义隐私条款未选中时toast
        .setOperatorPrivacyAtLast(true) //设置运营商协议在最后
        //设置隐私条款文字大小
        .setPrivacyTextSize(sdp10)
        .setAppPrivacyColor(
            "#8C8B99".toColorInt(),
            context.getColor2(R.color.account_text_color_privacy)
        )
        .setPrivacySmhHidden(false)
        .setPrivacyText(
            mResources.getString(R.string.account_agree_and_read),
            "", "", "", ""
        )
    // Each call creates fresh custom views and a fresh toast bound to the application context.
    return uiConfig.build()
}

/**
 * 获取图片
 */
@SuppressLint("UseCompatLoadingForDrawables")
private fun getDrawable2(context: Context, @DrawableRes resId: Int): Drawable {
    // A null theme loads the drawable without theme attributes. This is used for the login button
    // background and both checkbox images.
    return context.getResources().getDrawable(resId, null)
}

/**
 * Uses the same null-theme lookup for colors, here for the privacy link color.
 */
private fun Context.getColor2(@ColorRes idResource: Int): Int = resources.getColor(idResource, null)

private fun Context.getDimensionSize(resId: Int): Int {
    // Converts pixels back to dp, so callers handle resource values as dp numbers and reapply
    // dp2px where pixels are needed.
    return px2dp(resources.getDimensionPixelSize(resId))
}
