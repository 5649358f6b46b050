/*
 * Builds the configuration for the ShanYan one-key login page and returns it as a ShanYanUIConfig.
 * Sizes are read from dimension resources and turned into dp. Vertical offsets form a chain: logo,
 * then phone number, description, login button, other-login button and privacy bar. When the
 * screen is shorter than the design height, everything from the number row down moves up. Custom
 * views (slogan, back arrow, last-used tip, other-login button) and a privacy Toast are built with
 * pixel layout params and passed to the builder, whose own offsets are given in dp. The helpers at
 * the end read dimensions, drawables, colors and the system navigation bar height.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.quick.R
import com.pelnemex.account.ui.widget.LastTimeTipView
import com.pelnemex.account.ui.widget.PrivacyToastView
import com.pelnemex.account.ui.widget.TextViewAlign
import com.pelnemex.account.utils.LocalizedResource
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.dp2px
import com.pelnemex.common.getScreenHeight
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

fun getDefaultUIConfig(
    privacyChecked: Boolean = false,
    otherPhoneLogin: Boolean = false
): ShanYanUIConfig {
    // The non-null assertion throws NullPointerException if the application has no context yet, so
    // this must not be called before the application is set up.
    val context = AccountApplication.getContext()!!
    // Slogan and button strings come from this Resources object, while dimensions, drawables and
    // colors still come from context.resources.
    val resources = LocalizedResource.getSimplifiedChineseResources(context)
    // The other-phone variant always shows the back arrow, and the same flag also decides
    // setBackPressedAvailable further down.
    var isShowCloseIv: Boolean = if (otherPhoneLogin) {
        true
    } else {
        AccountApplication.getInstance().isShowCloseButton
    }

    // dp规范尺寸
    val size1 = getDimensionSize(context, R.dimen.account_dp_1)
    // These values are in dp, because getDimensionSize converts back from pixels. The checkbox
    // calls pass them unchanged, while custom views wrap them in dp2px.
    val size5 = getDimensionSize(context, R.dimen.account_dp_5)
    val size6 = getDimensionSize(context, R.dimen.account_dp_6)
    val size8 = getDimensionSize(context, R.dimen.account_dp_8)
    val size10 = getDimensionSize(context, R.dimen.account_dp_10)
    val size12 = getDimensionSize(context, R.dimen.account_dp_12)
    val size15 = getDimensionSize(context, R.dimen.account_dp_15)

    /** 设计稿基准高度  */
    val baseDesignHeight = dp2px(getDimensionSize(context, R.dimen.account_dp_720)) + dp2px(25)

    /** 状态栏高度  */
    val statusBarH: Int = StatusBarUtil.getStatusBarHeight(context)
    // Subtracting both the status bar and the navigation bar gives the screen height left for the
    // page.
    val navigationH = getNavigationBarHeight(context)
    /** 基准高度-可用高度  */
    val minus: Int = baseDesignHeight - (getScreenHeight() - statusBarH - navigationH)
    // For example, if the design height is 2000px and 1900px are usable, minus is 100 and more is
    // px2dp(100). On taller screens minus is zero or negative, so more stays 0. Only numberTop
    // subtracts it, but every offset chained from numberTop moves up by the same amount.
    val more = if (minus > 0) px2dp(minus) else 0

    /** logo top  */
    val logoTop: Int = getDimensionSize(context, R.dimen.account_dp_22) +
            getDimensionSize(context, R.dimen.account_dp_92)
    /** slogan top  */
    val sloganTop: Int = logoTop + getDimensionSize(context, R.dimen.account_dp_74)
    /** number top  */
    val numberTop: Int =
        (logoTop - more) + getDimensionSize(context, R.dimen.account_dp_277)
    /** desc top  */
    val descTop: Int =
        numberTop + getDimensionSize(context, R.dimen.account_dp_30)
    /** 登录按钮 top  */
    val loginTop: Int = descTop + getDimensionSize(context, R.dimen.account_dp_44)

    // The last-used tip sits 33dp above the one-key login button. lastTimePhoneTop below places it
    // 18dp above the other-login button instead.
    val lastTimeTop = loginTop - getDimensionSize(context, R.dimen.account_dp_33)
    /** 其他登录方式 top  */
    val otherLoginTop: Int =
        loginTop + getDimensionSize(context, R.dimen.account_dp_58)
    val lastTimePhoneTop: Int =
        otherLoginTop - getDimensionSize(context, R.dimen.account_dp_18)

    /** 协议栏 top  */
    val privacyTop: Int =
        otherLoginTop + getDimensionSize(context, R.dimen.account_dp_162)
    // The toast's top is 32dp above the privacy bar, because 162 - 130 = 32.
    val toastTop: Int =
        otherLoginTop + getDimensionSize(context, R.dimen.account_dp_130)
    /** 协议栏 left  */
    val privacyLeftWidth: Int =
        getDimensionSize(context, R.dimen.account_dp_25)
    /** 其他登录方式 height  */
    val otherLoginHeight: Int =
        getDimensionSize(context, R.dimen.account_dp_46)
    val backTopLeftWidth: Int =
        getDimensionSize(context, R.dimen.account_dp_80)
    val backTopLeftHeight: Int =
        getDimensionSize(context, R.dimen.account_dp_112)

    /**确定按钮背景图片 */
    val loginBtnBg = getDrawable2(context, R.drawable.account_btn_selector)

    /** 登录按钮宽 */
    val loginBtnWidth: Int = getDimensionSize(context, R.dimen.account_dp_311)
    /** 登录按钮 高  */
    val loginBtnHeight: Int = getDimensionSize(context, R.dimen.account_dp_46)

    // A logoResId of 0 means no logo was configured, so the application icon is used.
    val localId = AccountApplication.getInstance().logoResId
    val logoPath: Drawable = if (localId == 0) {
        getDrawable2(context, context.applicationInfo.icon)
    } else {
        getDrawable2(context, localId)
    }

    /**logo图片宽高 */
    var logoPathWidth = 0
    var logoPathHeight = 0
    // A drawable with no intrinsic size reports a height of -1 or 0. Ratio 1.0 then avoids a
    // division by zero or a negative ratio.
    val ratio: Float = if (logoPath.intrinsicHeight > 0) {
        logoPath.intrinsicWidth * 1.0f / logoPath.intrinsicHeight
    } else {
        1.0f
    }
    // The logo box starts at 159x60 dp, a ratio of 2.65. Only one side is shrunk so the image
    // keeps its own proportions.
    logoPathWidth = getDimensionSize(context, R.dimen.account_dp_159)
    logoPathHeight = getDimensionSize(context, R.dimen.account_dp_60)
    var offsetLogoY = 0
    // With a logo ratio of 4.0, temp = 159 / 4 = 39, offsetLogoY = (60 - 39) / 2 = 10 and the
    // height becomes 39, so the wide logo stays vertically centred in the box. With a ratio of 1.0
    // the else branch keeps height 60 and sets width = 60.
    if (ratio > logoPathWidth * 1.0f / logoPathHeight) {
        //处理logo不规则情况, 一般挪动量居中对齐
        val temp = (logoPathWidth / ratio).toInt()
        offsetLogoY = (logoPathHeight - temp) / 2
        logoPathHeight = temp
    } else {
        logoPathWidth = (logoPathHeight * ratio).toInt()
    }
    // The size is passed in sp to setTextSize, but it is measured below after dp2px, because the
    // comparison with the logo width is made in pixels.
    val sloganSize: Float = getDimensionSize(context, R.dimen.account_sp_14).toFloat()
    val mSlogan = TextViewAlign(context)
    mSlogan.setGravity(Gravity.CENTER)

    mSlogan.setTextColor(Color.parseColor("#2D2D33"))
    mSlogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, sloganSize)
    var paintWidth = 0f
    val sloganResId = AccountApplication.getInstance().sloganResId
    // Without a slogan resource the view stays attached but GONE, and paintWidth 0 makes the check
    // below take the logo-width branch.
    if (sloganResId != 0) {
        val sloganText = resources.getString(sloganResId)
        mSlogan.text = sloganText
        val mSloganPaint = TextPaint()
        mSloganPaint.textSize = dp2px(sloganSize).toFloat()
        paintWidth = mSloganPaint.measureText(mSlogan.text as String)
    } else {
        mSlogan.visibility = View.GONE
    }
    var mSloganLayoutWidth = 0
    // Text wider than the logo gets the full login-button width with normal alignment. Otherwise
    // the layout is exactly as wide as the logo and the text is justified to fill it.
    if (paintWidth > dp2px(logoPathWidth)) {
        mSloganLayoutWidth = dp2px(loginBtnWidth)
        mSlogan.setTextJustifyAlign(false)
    } else {
        mSloganLayoutWidth = dp2px(logoPathWidth)
        mSlogan.setTextJustifyAlign(true)
    }

    //slogan文字位置，只能比中和比左不能放右
    val params = RelativeLayout.LayoutParams(
        mSloganLayoutWidth,
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    // The top margin below subtracts offsetLogoY. A shrunken logo is drawn offsetLogoY lower, yet
    // its bottom edge rises by about that much (60 to 39 tall at +10 ends 11dp higher), and the
    // slogan follows to keep its gap.
    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
    //对齐图片中心
    params.setMargins(0, dp2px(sloganTop) - dp2px(offsetLogoY), 0, 0)
    mSlogan.layoutParams = params
    //返回按钮
    val mCloseIv = ImageView(context)
    mCloseIv.setImageResource(R.drawable.account_icon_back)
    mCloseIv.setPadding(
        dp2px(size15),
        dp2px(size5), dp2px(
            size15
        ), dp2px(size5)
    )
    mCloseIv.scaleType = ImageView.ScaleType.FIT_XY
    // A 42x29 dp box minus 15/5 padding on each side leaves 12x19 dp. FIT_XY stretches the back
    // icon into exactly that area.
    val mCloseIvWidth = getDimensionSize(context, R.dimen.account_dp_42)
    val mCloseIvHeight = getDimensionSize(context, R.dimen.account_dp_29)
    val closeRl = RelativeLayout.LayoutParams(
        dp2px(mCloseIvWidth),
        dp2px(mCloseIvHeight)
    )
    closeRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    closeRl.setMargins(dp2px(size8), dp2px(size10), 0, 0)
    mCloseIv.layoutParams = closeRl
    // When hidden, the view is still added to the builder. setBackPressedAvailable then decides on
    // its own whether the system back key works.
    mCloseIv.visibility = if (isShowCloseIv) View.VISIBLE else View.GONE

    val lastTimeTipView = LastTimeTipView(context)
    val lastTimeTip = resources.getString(R.string.account_login_last_time)
    lastTimeTipView.setLastTimeText(lastTimeTip)
    val lastTimeLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )
    lastTimeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
    // The main page shows the tip above the one-key button if one-key login was last used, or
    // above the other-login button if another method was. The other-phone page shows it above the
    // other-login button only after a phone login. Any other case hides the tip.
    if (!otherPhoneLogin && LastLoginMethodManager.isOneKeyLogin()) {
        lastTimeLayoutParams.setMargins(0, dp2px(lastTimeTop), 0, 0)
        lastTimeTipView.visibility = View.VISIBLE
    } else if (!otherPhoneLogin && LastLoginMethodManager.isOtherLogin()) {
        lastTimeLayoutParams.setMargins(0, dp2px(lastTimePhoneTop), 0, 0)
        lastTimeTipView.visibility = View.VISIBLE
    } else if (otherPhoneLogin && LastLoginMethodManager.isPhoneLogin()) {
        lastTimeLayoutParams.setMargins(0, dp2px(lastTimePhoneTop), 0, 0)
        lastTimeTipView.visibility = View.VISIBLE
    } else {
        lastTimeTipView.visibility = View.GONE
    }

    lastTimeTipView.layoutParams = lastTimeLayoutParams


    // The label depends on the mode, and the click handler below uses the same flag to add extras
    // to the launch intent.
    val mOtherLoginBtn = TextView(context)
    mOtherLoginBtn.text = if (otherPhoneLogin) {
        resources.getString(R.string.account_login_other_phone)
    } else {
        resources.getString(R.string.account_other_login)
    }
    mOtherLoginBtn.gravity = Gravity.CENTER
    mOtherLoginBtn.setTextColor(Color.parseColor("#2D2D33"))

    mOtherLoginBtn.setTextSize(
        TypedValue.COMPLEX_UNIT_SP,
        getDimensionSize(
            context,
            R.dimen.account_sp_15
        ).toFloat()
    )
    mOtherLoginBtn.setBackgroundResource(R.drawable.account_btn_gray_selector)
    val otherLoginRl = RelativeLayout.LayoutParams(dp2px(loginBtnWidth), dp2px(otherLoginHeight))
    otherLoginRl.addRule(RelativeLayout.CENTER_HORIZONTAL)

    otherLoginRl.setMargins(0, dp2px(otherLoginTop), 0, 0)
    mOtherLoginBtn.layoutParams = otherLoginRl

    // This Toast is handed to setPrivacyCustomToast as the privacy prompt. Both custom click
    // handlers cancel it so it does not stay on screen after leaving the page.
    val privacyDialog = Toast(context)
    val privacyToastView = PrivacyToastView(context)
    privacyDialog.view = privacyToastView
    // Both offsets are pixels: x is read raw from the resource, and y is toastTop converted with
    // dp2px.
    privacyDialog.setGravity(
        Gravity.TOP or Gravity.START,
        context.resources.getDimensionPixelSize(R.dimen.account_dp_15),
        dp2px(
            toastTop
        )
    )
    privacyDialog.duration = Toast.LENGTH_LONG

    // Offsets given to the builder are dp values from getDimensionSize, while custom views carry
    // their own pixel layout params set above.
    val config = ShanYanUIConfig.Builder()
        .setAuthNavHidden(true) //授权页顶部view隐藏
        .addCustomView(mCloseIv, true, false) { c: Context?, view: View ->
            LoginNotifyManager.notifyState(LoginStateEvent.LoginCancel(false, "quicklogin"))
            // Cancellation is reported with the source "quicklogin" before the prompt is
            // dismissed.
            privacyDialog.cancel()
        }
        .setBackPressedAvailable(isShowCloseIv) //显示返回键
        //logo
        .setLogoOffsetY(logoTop + offsetLogoY)
        .setLogoImgPath(logoPath)
        .setLogoWidth(logoPathWidth)
        .setLogoHeight(logoPathHeight)

        .addCustomView(mSlogan, false, false) { c: Context?, view1: View? -> }

        //设置号码
        .setNumFieldOffsetY(numberTop)
        .setNumberSize(
            getDimensionSize(
                context,
                R.dimen.account_sp_20
            )
        )
        .setNumberBold(true)
        .setNumberColor(Color.parseColor("#2D2D33"))

        //设置slogan
        .setSloganOffsetY(descTop)
        .setSloganHidden(false)
        .setSloganTextSize(getDimensionSize(context, R.dimen.account_sp_12))
        .setSloganTextColor(Color.parseColor("#8C8B99"))
        //设置登录按钮
        .setLogBtnOffsetY(loginTop)
        .setLogBtnTextSize(
            getDimensionSize(
                context,
                R.dimen.account_sp_15
            )
        )
        .setLogBtnText(resources.getString(R.string.account_one_key_login_text))
        .setLogBtnWidth(loginBtnWidth)
        .setLogBtnTextColor(Color.WHITE)
        .setLogBtnHeight(loginBtnHeight)
        .setLogBtnImgPath(loginBtnBg)
        //填充上次使用登录方式
        .addCustomView(lastTimeTipView, false, false) { _, _ -> }

        .addCustomView(
            mOtherLoginBtn,
            false,
            false
        ) { viewContext: Context, view: View? ->
            privacyDialog.cancel()
            // The target class name is the package name plus ".AccountHostActivity", so it must
            // exist in the host application's package.
            val intent = Intent()
            intent.component = ComponentName(
                viewContext.packageName,
                viewContext.packageName + ".AccountHostActivity"
            )
            // Only the other-phone variant adds these extras. The main page launches the host
            // activity without extras.
            if (otherPhoneLogin) {
                intent.putExtra(
                    "extra_method",
                    "extra_privacy_affirm"
                )
                intent.putExtra("extra_other_phone_login", true)
            }
            viewContext.safeStartActivity(intent)
        }
        //设置复选框
        .setCheckBoxHidden(false)
        .setCheckBoxMargin(size6, size6, size1, size6) //设置复选框到协议栏的距离
        .setCheckBoxWH(size12, size12)
        .setcheckBoxOffsetXY(0, size6)
        .setUncheckedImgPath(getDrawable2(context, R.drawable.account__checkbox_unselect))
        .setCheckedImgPath(getDrawable2(context, R.drawable.account__checkbox_selected))
        //协议栏

        .setPrivacyOffsetY(privacyTop)
        .setPrivacyOffsetGravityLeft(true)
        .setPrivacyGravityHorizontalCenter(false)
        .setPrivacyOffsetX(privacyLeftWidth)
        .setPrivacyState(privacyChecked) //设置协议栏checkbox默认状态
        .setCheckBoxTipDisable(true)
        .setPrivacyCustomToast(privacyDialog)
        .setOperatorPrivacyAtLast(true)
        .setPrivacyTextSize(getDimensionSize(context, R.dimen.account_sp_10)) //设置协议栏字体大小
        .setAppPrivacyColor(
            Color.parseColor("#8C8B99"),
            getColor2(context, R.color.account_text_color_privacy)
        )
        //设置协议栏自定义条款内容
        .setAppPrivacyOne(
            resources.getString(R.string.account_service_terms),
            AccountPolicyUtil.getLocalTerms()
        )
        .setAppPrivacyTwo(
            resources.getString(R.string.account_privacy_policy),
            AccountPolicyUtil.getLocalPrivacy()
        )
        .setPrivacySmhHidden(false)
        .setPrivacyText(
            resources.getString(R.string.account_agree_and_read),
            "、",
            resources.getString(R.string.account_privacy_and),
            "",
            ""
        )
        .build()
    // A new config, with new views and a new Toast, is built on every call, so repeated calls
    // share no widget instances.
    return config
}

/**
 * Returns dp, not px. The resource is resolved to whole pixels and then converted back, so callers
 * must apply dp2px whenever a View needs pixels.
 */
private fun getDimensionSize(context: Context, resId: Int): Int {
    return px2dp(context.resources.getDimensionPixelSize(resId))
}

private fun getDrawable2(context: Context, resId: Int): Drawable {
    // Passing a null theme resolves the drawable without theme attributes. The assertion throws if
    // the lookup yields null.
    return context.resources.getDrawable(resId, null)!!
}

private fun getColor2(context: Context, resId: Int): Int {
    return context.resources.getColor(resId, null)
}

/**
 * Looks up the platform's navigation_bar_height dimension by name. This reads the resource value
 * and does not check whether a bar is currently shown.
 */
fun getNavigationBarHeight(context: Context): Int {
    val resources = context.resources
    @SuppressLint("DiscouragedApi") val resourceId = resources.getIdentifier(
        "navigation_bar_height", "dimen", "android"
    )
    var height = 0
    try {
        // If the identifier is not found, getIdentifier returns 0, getDimensionPixelSize throws,
        // and the catch leaves the height at 0.
        height = context.resources.getDimensionPixelSize(resourceId)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    // Returns pixels, matching the status bar and screen heights used when computing the usable
    // height.
    return height
}
