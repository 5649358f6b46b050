/*
 * Builds the ShanYan one-key authorization page used to bind a phone number. It reads sizes from
 * dimension resources and texts from resLang, then stacks the page elements from fixed top offsets
 * and pulls the lower ones up when the screen is too short. It creates custom title, subtitle,
 * back, close and "other way" views and a privacy toast, and passes all of them to
 * ShanYanUIConfig.Builder. The toast is shared by the click handlers, and each handler that does
 * something else also cancels it. The close handler posts true on "account_confirm_login", and the
 * other-way handler opens the binder activity with the ids passed in.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible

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

/**
 * oauthId, userId, token and isForce go into the binder activity intent unchanged. isHasClose only
 * matters when isForce is false.
 */
fun getBindingDefaultUIConfig(
    oauthId: String,
    userId: String,
    token: String,
    isForce: Boolean = false,
    isHasClose: Boolean = false
): ShanYanUIConfig {
    val context = AccountApplication.getContext()
    // All visible texts come from resLang rather than context.resources. A null application
    // context fails here with a NullPointerException.
    val resLang = LocalizedResource.getSimplifiedChineseResources(context!!)
    // The close button is shown only when a close is requested and binding is not forced. For
    // example, isHasClose = true with isForce = true gives false.
    val isShowClose = isHasClose && !isForce
    // 页面布局尺寸
    fun getDimensionSize(id: Int) = px2dp(context.resources.getDimensionPixelSize(id))
    // The drawable and color helpers pass a null theme, so theme attributes are not resolved.
    @SuppressLint("UseCompatLoadingForDrawables")
    fun getDrawable(id: Int): Drawable = context.resources.getDrawable(id, null)
    fun getColor(id: Int): Int = context.resources.getColor(id, null)
    // getDimensionSize turns pixel sizes back into dp integers. These dp values go straight to the
    // builder, while view LayoutParams and the toast get them back in px through dp2px.
    val dp_1: Int = getDimensionSize(R.dimen.account_dp_1)
    val dp_4: Int = getDimensionSize(R.dimen.account_dp_4)
    val dp_5: Int = getDimensionSize(R.dimen.account_dp_5)
    val dp_6: Int = getDimensionSize(R.dimen.account_dp_6)
    val dp_8: Int = getDimensionSize(R.dimen.account_dp_8)
    val dp_10: Int = getDimensionSize(R.dimen.account_dp_10)
    val dp_12: Int = getDimensionSize(R.dimen.account_dp_12)
    val dp_15: Int = getDimensionSize(R.dimen.account_dp_15)
    // marginBottom is in px: the 720dp content height plus 25dp, both converted with dp2px.
    val marginBottom = dp2px(getDimensionSize(R.dimen.account_dp_720)) + dp2px(25)
    val marginTop =
        StatusBarUtil.getStatusBarHeight(
            context
        ) + getNavigationBarHeight(context)
    // 整体间距
    val dy: Int = if (marginBottom - (getScreenHeight() - marginTop) > 0) {
        // This is how far, in px, the content overflows the screen height left after the status
        // and navigation bars, converted to dp. For example, marginBottom 2000px, screen 2200px
        // and marginTop 300px give 2000 - 1900 = 100px, which is then converted to dp. On taller
        // screens the else branch keeps dy at 0.
        px2dp(marginBottom - (getScreenHeight() - marginTop))
    } else {
        0
    }

    // 页面布局尺寸
    val dp_titleMarginTop: Int = getDimensionSize(R.dimen.account_dp_22) + getDimensionSize(R.dimen.account_dp_92)
    // The subtitle is placed 36dp below the title's top. Neither the title nor the subtitle
    // subtracts dy, so they stay put on short screens.
    val dp_titleSubMarginTop: Int =
        getDimensionSize(R.dimen.account_dp_36) + dp_titleMarginTop
    // Only this offset subtracts dy. The slogan, login button, other-way button and toast are each
    // chained from it, so all of them move up together by the same dy.
    val dp_numberFieldMarginTop: Int = dp_titleMarginTop - dy + getDimensionSize(R.dimen.account_dp_136)
    val dp_sloganMarginTop: Int = dp_numberFieldMarginTop + getDimensionSize(R.dimen.account_dp_30)
    val dp_logBtnMarginTop: Int = dp_sloganMarginTop + getDimensionSize(R.dimen.account_dp_44)
    val dp_logBtnCustomMarginTop: Int = dp_logBtnMarginTop + getDimensionSize(R.dimen.account_dp_58)
    // The toast's y offset is 130dp below the other-way button, in dp. It is converted to px when
    // set on the toast.
    val dp_toastMarginTop: Int = dp_logBtnCustomMarginTop + getDimensionSize(R.dimen.account_dp_130)
    // This distance is measured from the bottom, so dy does not affect it.
    val privacyOffsetBottomY: Int = getDimensionSize(R.dimen.account_dp_80)

    // 一键登录按钮样式
    val logBtnImgPath: Drawable = getDrawable(R.drawable.account_btn_selector)
    // 按钮宽
    val logBtnW: Int = getDimensionSize(R.dimen.account_dp_311)
    // 按钮高
    val logBtnH: Int = getDimensionSize(R.dimen.account_dp_46)
    // 自定义控件大小
    val titleSize: Float = getDimensionSize(R.dimen.account_sp_26).toFloat()
    val titleSubSize: Float = getDimensionSize(R.dimen.account_sp_12).toFloat()
    // The back icon uses the same 42dp × 29dp resources directly for its own box.
    val nvgBarCloseHeight: Int = getDimensionSize(R.dimen.account_dp_29)
    val nvgBarCloseWidth: Int = getDimensionSize(R.dimen.account_dp_42)


    // 自定义控件
    // 标题
    val titleTv = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#2D2D33"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize)
        text = resLang.getString(R.string.account_center_binding_phone)
        typeface = Typeface.DEFAULT_BOLD
        // The title is as wide as the login button and centered. topMargin must be in px because
        // LayoutParams take pixels.
        layoutParams = RelativeLayout.LayoutParams(dp2px(logBtnW), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = dp2px(dp_titleMarginTop)
        }
    }

    val titleTvSub = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#8C8B99"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSubSize)
        // A long subtitle wraps to at most two lines.
        maxLines = 2
        text = resLang.getString(R.string.account_binding_bindPhoneSubtitle)
        layoutParams =
            RelativeLayout.LayoutParams(dp2px(logBtnW), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = dp2px(dp_titleSubMarginTop)
            }
    }

    // 返回
    val backIv = ImageView(context).apply {
        setImageResource(R.drawable.account_icon_back)
        (setPadding(dp2px(dp_15), dp2px(dp_5), dp2px(dp_15), dp2px(dp_5)))
        // FIT_XY stretches the icon to fill the 42 × 29 box inside its padding.
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams =
            RelativeLayout.LayoutParams(
                dp2px(getDimensionSize(R.dimen.account_dp_42)),
                dp2px(getDimensionSize(R.dimen.account_dp_29))
            )
                .apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    setMargins(dp2px(dp_8), dp2px(dp_10), 0, 0)
                }
    }

    // 关闭
    val closeIv = ImageView(context).apply {
        setImageResource(R.drawable.account_icon_close)
        (setPadding(dp2px(dp_5), dp2px(dp_4), dp2px(dp_5), dp2px(dp_4)))
        layoutParams =
            RelativeLayout.LayoutParams(
                dp2px(nvgBarCloseWidth),
                dp2px(nvgBarCloseHeight)
            )
                .apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    setMargins(0, dp2px(dp_10), dp2px(dp_8), 0)
                }
        // With androidx isVisible, false sets the view to GONE, so it takes up no space.
        isVisible = isShowClose
    }

    val toastView = PrivacyToastView(context)
    // The toast shows PrivacyToastView instead of the default text view.
    val toast = Toast(context).apply {
        view = toastView
        // The x offset is a raw pixel size from the resource, while the y offset is a dp value
        // converted with dp2px.
        setGravity(
            Gravity.START or Gravity.TOP,
            context.resources.getDimensionPixelSize(R.dimen.account_dp_15),
            dp2px(
                dp_toastMarginTop
            )
        )
        // The builder uses this toast for its privacy prompt, so its duration and position are the
        // ones used there.
        duration = Toast.LENGTH_LONG
    }


    // 其他登录方式
    val otherLoginTv = TextView(context).apply {
        // 文本内容
        text = resLang.getString(R.string.account_center_bind_phone_other)
        // 文本对齐方式
        gravity = Gravity.CENTER
        // 文本颜色
        setTextColor(Color.parseColor("#2D2D33"))
        // 文本大小
        setTextSize(TypedValue.COMPLEX_UNIT_SP, getDimensionSize(R.dimen.account_sp_15).toFloat())
        // The other-way button uses a gray selector and has the same size as the login button, so
        // the two line up.
        setBackgroundResource(R.drawable.account_btn_gray_selector)
        layoutParams = RelativeLayout.LayoutParams(
            dp2px(logBtnW),
            dp2px(logBtnH)
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            setMargins(0, dp2px(dp_logBtnCustomMarginTop), 0, 0)
        }
    }


    // The builder values are in dp integers from getDimensionSize. Custom views carry their own px
    // layout params.
    return ShanYanUIConfig.Builder()
        // 是否隐藏授权页导航栏，false 显示，true 隐藏
        .setAuthNavHidden(true)
        .addCustomView(backIv, true, false) { _, _ ->
            toast.cancel()
        }
        .addCustomView(closeIv, true, false) { _, _ ->
            LiveEventBus.get().with("account_confirm_login").postValue(true)
            // The close handler posts true on "account_confirm_login" first, then cancels the
            // shared toast.
            toast.cancel()
        }
        // 物理返回键可用
        .setBackPressedAvailable(true)
        // logo
        .setLogoHidden(true)
        // 标题及副标题
        .addCustomView(titleTv, false, false) { _, _ -> }
        .addCustomView(titleTvSub, false, false) { _, _ -> }
        .setNumFieldOffsetY(dp_numberFieldMarginTop)
        .setNumberSize(getDimensionSize(R.dimen.account_sp_20))
        // 粗体设置
        .setNumberBold(true)
        .setNumberColor(Color.parseColor("#2D2D33"))
        // slogan顶部相对导航栏下边缘y偏移
        .setSloganOffsetY(dp_sloganMarginTop)
        // 是否隐藏slogan
        .setSloganHidden(false)
        .setSloganTextSize(getDimensionSize(R.dimen.account_sp_12))
        .setSloganTextColor(Color.parseColor("#8C8B99"))
        // 登录按钮文字相对导航栏下边缘y偏移
        .setLogBtnOffsetY(dp_logBtnMarginTop)
        // 登录按钮文字大小
        .setLogBtnTextSize(getDimensionSize(R.dimen.account_sp_15))
        // 设置登录按钮文字
        .setLogBtnText(resLang.getString(R.string.account_center_bind_phone_onekey))
        // 设置登录按钮宽
        .setLogBtnWidth(logBtnW)
        // 登录按钮文字颜色
        .setLogBtnTextColor(Color.WHITE)
        .setLogBtnHeight(logBtnH)
        .setLogBtnImgPath(logBtnImgPath)
        //  添加自定义view
        .addCustomView(otherLoginTv, false, false) { _, _ ->
            toast.cancel()

            //账号绑定页
            val intent = Intent().apply {
                // The component is built from this app's package and a fixed class name, so the
                // target activity must be registered in this same package.
                component = ComponentName(context.packageName, "com.dratalor.accountui.ui.activity.AccountBinderActivity")
                putExtra("extra_oauth_id", oauthId)
                putExtra("extra_user_id", userId)
                putExtra("extra_token", token)
                // The forced flag is passed on, so the binder page gets the same forced state as
                // this page.
                putExtra("extra_force", isForce)
                putExtra("extra_scene", CaptchaApi.CaptchaScene.SCENE_BIND)
                // extra_from is always false on this path, and extra_scene marks the flow as
                // binding for the captcha step.
                putExtra("extra_from", false)
            }
            // Any failure to open the activity is left to safeStartActivity. The toast has already
            // been cancelled by this point.
            context.safeStartActivity(intent)

        }
        .setCheckBoxHidden(false)
        .setCheckBoxMargin(dp_6, dp_6, dp_1, dp_6)
        .setCheckBoxWH(dp_12, dp_12)
        .setcheckBoxOffsetXY(0, dp_6)
        // 设置复选框未选中的图片
        .setUncheckedImgPath(getDrawable(R.drawable.account__checkbox_unselect))
        // 设置复选框选中的图片
        .setCheckedImgPath(getDrawable(R.drawable.account__checkbox_selected))
        // 隐私栏间距底部距离
        .setPrivacyOffsetBottomY(privacyOffsetBottomY)
        // 设置隐私条款相对于屏幕左右边缘的对齐方式
        .setPrivacyGravityHorizontalCenter(true)
        // 设置隐私条款距离屏幕边缘的距离
        .setPrivacyOffsetX(getDimensionSize(R.dimen.account_dp_25))
        // 设置隐私条款是否选中
        .setPrivacyState(false)
        .setCheckBoxTipDisable(true)
        // 隐私提示Toast自定义View
        .setPrivacyCustomToast(toast)
        // 设置运营条款文字在最后
        .setOperatorPrivacyAtLast(true)
        .setPrivacyTextSize(getDimensionSize(R.dimen.account_sp_10))
        .setAppPrivacyColor(
            Color.parseColor("#8C8B99"),
            getColor(R.color.account_text_color_privacy)
        )
        .setPrivacySmhHidden(false)
        // 设置隐私条款前缀及内容
        .setPrivacyText(
            resLang.getString(R.string.account_agree_and_read),
            "", "", "", ""
        )
        .build()
}
