/*
 * Builds the landscape one-key login page configuration for the ShanYan SDK. Sizes are read as
 * dp-scale numbers through getDimensionSize. A single chain of vertical offsets, starting at the
 * logo top, places the logo, phone number, slogan, both login buttons, the last-login tip and the
 * privacy text. Custom views (back arrow, extra slogan, last-login tip, other-login button) get
 * their sizes and margins converted with dp2px, while the builder setters receive the numbers
 * unconverted. One custom toast is shared between the privacy settings and the click handlers, and
 * those handlers cancel it before leaving the page.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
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
import com.pelnemex.common.px2dp
import com.pelnemex.common.safeStartActivity
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * fromPhoneLogin switches to the phone-login variant. In that variant the close button is always
 * shown, the other-login button gets a different label and sends extras, and the last-login tip
 * appears only after a previous phone login. privacyState goes straight to setPrivacyState.
 */
fun getLandscapeDefaultUIConfig(
    privacyState: Boolean = false,
    fromPhoneLogin: Boolean = false,
): ShanYanUIConfig {
    val context: Context = AccountApplication.getContext()

    //授权页文案统一取简体中文资源
    val simplifiedChineseResources = LocalizedResource.getSimplifiedChineseResources(context)
    val showCloseButton: Boolean =
        if (fromPhoneLogin) true else AccountApplication.getInstance().isShowCloseButton

    val privacyLeftPadding = context.getDimensionSize(R.dimen.account_land_dp_1)

    val tableNavPadding = context.getDimensionSize(R.dimen.account_land_dp_5)

    val checkboxPadding = context.getDimensionSize(R.dimen.account_land_dp_6)

    val backTopMargin = context.getDimensionSize(R.dimen.account_land_dp_10)

    val checkboxWH = context.getDimensionSize(R.dimen.account_land_dp_12)

    val defaultPadding = context.getDimensionSize(R.dimen.account_land_dp_15)

    val backLeftMargin = context.getDimensionSize(R.dimen.account_land_dp_24)

    // Every later vertical offset is derived from logoTop, so changing it shifts the whole page.
    // Each element adds its own gap to the one above: number field, slogan, one-key button,
    // other-login button, then privacy text.
    var logoTop =
        context.getDimensionSize(R.dimen.account_land_dp_22)

    logoTop += context.getDimensionSize(R.dimen.account_land_dp_92)

    val lastTopOffset = logoTop + context.getDimensionSize(R.dimen.account_land_dp_74)

    val numberOffsetY = logoTop + context.getDimensionSize(R.dimen.account_land_dp_277)

    val sloganOffsetY = numberOffsetY + context.getDimensionSize(R.dimen.account_land_dp_30)

    val logBtnOffsetY = sloganOffsetY + context.getDimensionSize(R.dimen.account_land_dp_44)

    // The last-login tips sit above the button they label, which is why the gap is subtracted. The
    // one-key tip is measured from the one-key button and the other tip from the other-login
    // button.
    val lastTimeOneKeyOffsetY =
        logBtnOffsetY - context.getDimensionSize(R.dimen.account_land_dp_33)

    val otherLogBtnOffsetY = logBtnOffsetY + context.getDimensionSize(R.dimen.account_land_dp_58)

    val lastTimeOtherOffsetY =
        otherLogBtnOffsetY - context.getDimensionSize(R.dimen.account_land_dp_18)

    val privacyTopOffset =
        otherLogBtnOffsetY + context.getDimensionSize(R.dimen.account_land_dp_162)

    val privacyToastOffsetY =
        otherLogBtnOffsetY + context.getDimensionSize(R.dimen.account_land_dp_130)

    val privacyCheckOffsetX = context.getDimensionSize(R.dimen.account_land_dp_80)

    val androidQCheckOffsetY = context.getDimensionSize(R.dimen.account_land_dp_112)

    val checkDrawable = context.getDrawable2( R.drawable.account__checkbox_unselect)
    val checkedDrawable = context.getDrawable2( R.drawable.account__checkbox_selected)

    val logDrawable = context.getDrawable2( R.drawable.account_btn_land_selector)
    val logBtnWidth = context.getDimensionSize(R.dimen.account_land_dp_311)
    val logBtnHeight = context.getDimensionSize(R.dimen.account_land_dp_46)

    val logoResId = AccountApplication.getInstance().logoResId
    val logoDrawable: Drawable = if (logoResId == 0){
        context.getDrawable2( context.applicationInfo.icon)
    }else{
        context.getDrawable2( logoResId)
    }
    // A drawable with no intrinsic size, such as a plain color, reports a non-positive height.
    // Falling back to 1 avoids an infinite or NaN ratio and treats the logo as square.
    val bitmapRatio: Float = if (logoDrawable.intrinsicHeight > 0) {
        (logoDrawable.intrinsicWidth * 1f) / logoDrawable.intrinsicHeight
    } else {
        1f
    }
    var logoWidth =context.getDimensionSize(R.dimen.account_land_dp_159)
    val logoHeight = context.getDimensionSize(R.dimen.account_land_dp_60)


    val logoShowHeight: Int
    var logoOffsetY = 0
    //宽度占逻辑
    if (bitmapRatio > logoWidth * 1f / logoHeight) {
        logoShowHeight = (logoWidth / bitmapRatio).toInt()
        logoOffsetY = (logoHeight - logoShowHeight) / 2
        //高度占逻辑
    } else {
        logoWidth = (logoHeight * bitmapRatio).toInt()
        logoShowHeight = logoHeight
    }


    // This dp-scale number is used as an SP text size for the view, and dp2px turns it into pixels
    // for the text measurement below.
    val sloganSize = context.getDimensionSize(R.dimen.account_land_sp_14).toFloat()

    val slogan = TextViewAlign(context)
    slogan.gravity = Gravity.CENTER
    slogan.setTextColor(Color.parseColor("#2D2D33"))
    slogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, sloganSize)
    val sloganLp: RelativeLayout.LayoutParams
    val sloganResId = AccountApplication.getInstance().sloganResId
    if (sloganResId != 0) {
        slogan.text = simplifiedChineseResources.getString(sloganResId)
        //计算文字占多宽
        val paint: TextPaint = TextPaint()
        paint.textSize = dp2px(sloganSize).toFloat()
        val sloganTextWidth: Float = paint.measureText(slogan.text as String)

        // The measured pixel width is compared with the logo width in pixels. Text that is wider
        // gets the login-button width with justify alignment off. Shorter text keeps the logo
        // width with justify alignment on.
        if (sloganTextWidth > dp2px(logoWidth)) {
            slogan.setTextJustifyAlign(false)
            sloganLp = RelativeLayout.LayoutParams(
                dp2px(logBtnWidth), ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }else{
            slogan.setTextJustifyAlign(true)
            sloganLp = RelativeLayout.LayoutParams(
                dp2px(logoWidth), ViewGroup.LayoutParams.WRAP_CONTENT
            )

        }
    } else {
        // Without a slogan resource the view is still built and added to the page, just hidden.
        slogan.visibility = View.GONE
        slogan.setTextJustifyAlign(true)
        sloganLp = RelativeLayout.LayoutParams(
            dp2px(logoWidth), ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    sloganLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
    // The top margin is lastTopOffset minus logoOffsetY, where logoOffsetY is the vertical shift
    // given to a logo wider than its box.
    sloganLp.setMargins(
        0,
        dp2px(lastTopOffset) - dp2px(logoOffsetY),
        0,
        0
    )
    slogan.layoutParams = sloganLp


    //定义返回键按钮
    val backImg = ImageView(context)
    backImg.setImageResource(R.drawable.account_icon_back)
    backImg.setPadding(
        dp2px(defaultPadding),
        dp2px(tableNavPadding),
        dp2px(defaultPadding),
        dp2px(tableNavPadding)
    )
    backImg.scaleType = ImageView.ScaleType.FIT_XY
    val backImgRp: RelativeLayout.LayoutParams

    backImgRp = RelativeLayout.LayoutParams(
        dp2px(context.getDimensionSize(R.dimen.account_land_dp_42)),
        dp2px(context.getDimensionSize(R.dimen.account_land_dp_29))
    )

    backImgRp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)

    backImgRp.setMargins(
        dp2px(backLeftMargin),
        dp2px(backTopMargin),
        0,
        0
    )

    backImg.layoutParams = backImgRp

    // The same flag also drives setBackPressedAvailable, so hiding the arrow and back-press
    // availability always change together.
    backImg.visibility = if (showCloseButton) View.VISIBLE else View.GONE

    val lastTimeView = LastTimeTipView(context)
    val lastTimeText = simplifiedChineseResources.getString(R.string.account_login_last_time)
    lastTimeView.setLastTimeText(lastTimeText)
    val lastLoginLp = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    lastLoginLp.addRule(RelativeLayout.CENTER_HORIZONTAL)

    // Only one tip position applies. A previous one-key login places it above the one-key button,
    // and a previous other login places it above the other-login button. On the phone-login
    // variant, only a previous phone login shows it. In every other case the view is gone and no
    // margin is set.
    if (!fromPhoneLogin && LastLoginMethodManager.isOneKeyLogin()) {
        lastLoginLp.setMargins(0, dp2px(
            (lastTimeOneKeyOffsetY)), 0, 0)
        lastTimeView.visibility = View.VISIBLE
    } else if (!fromPhoneLogin && LastLoginMethodManager.isOtherLogin()) {
        lastLoginLp.setMargins(0, dp2px(
            (lastTimeOtherOffsetY)), 0, 0)
        lastTimeView.visibility = View.VISIBLE
    } else if (fromPhoneLogin && LastLoginMethodManager.isPhoneLogin()) {
        lastLoginLp.setMargins(0, dp2px(
            (lastTimeOtherOffsetY)), 0, 0)
        lastTimeView.visibility = View.VISIBLE
    }else{
        lastTimeView.visibility = View.GONE
    }

    lastTimeView.layoutParams = lastLoginLp



    //其他方式登陆
    val otherLoginView = TextView(context)
    if (fromPhoneLogin) {
        otherLoginView.text =
            simplifiedChineseResources.getString(R.string.account_login_other_phone)
    } else {
        otherLoginView.text = simplifiedChineseResources.getString(R.string.account_other_login)
    }
    otherLoginView.gravity = Gravity.CENTER
    otherLoginView.setTextColor(Color.parseColor("#2D2D33"))
    otherLoginView.setTextSize(
        TypedValue.COMPLEX_UNIT_SP,
        context.getDimensionSize(R.dimen.account_land_sp_15).toFloat()
    )
    otherLoginView.setBackgroundResource(R.drawable.account_btn_gray_land_selector)

    // Uses the same width and height as the one-key button, so the two buttons match when either
    // size changes.
    val otherLoginLp =
        RelativeLayout.LayoutParams(
            dp2px(logBtnWidth),
            dp2px(logBtnHeight)
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            setMargins(0, dp2px(otherLogBtnOffsetY), 0, 0)
        }
    otherLoginView.layoutParams = otherLoginLp

    //协议toast
    val toast = Toast(context)
    val privacyToastView = PrivacyToastView(context)
    toast.view = privacyToastView
    // The x offset comes in raw pixels from getDimensionPixelSize, unlike the y offset, which is a
    // dp-scale number passed through dp2px.
    toast.setGravity(
        Gravity.TOP or Gravity.START,
        context.resources.getDimensionPixelSize(R.dimen.account_land_dp_15),
        dp2px(
            (privacyToastOffsetY)
        )
    )

    toast.duration = Toast.LENGTH_LONG



    // setCheckBoxTipDisable(true) together with setPrivacyCustomToast(toast) hands the prompt for
    // an unchecked privacy box to the toast built above. Both privacy links use their text from
    // the simplified Chinese resources and their target from AccountPolicyUtil.
    return ShanYanUIConfig.Builder()
        //头部back
        .setAuthNavHidden(true)
        .addCustomView(backImg, true, false) { context1: Context?, view: View? ->
            LoginNotifyManager.notifyState(LoginStateEvent.LoginCancel(false, "quicklogin"))
            // Reports a cancelled quick login and cancels the shared privacy toast so it does not
            // stay on screen after leaving.
            toast.cancel()
        }.setBackPressedAvailable(showCloseButton)
        //logo
        .setLogoOffsetY(logoTop + logoOffsetY).setLogoImgPath(logoDrawable)
        .setLogoWidth(logoWidth).setLogoHeight(logoShowHeight)
        .addCustomView(slogan,false ,false){ _, _ ->
        }

        //手机号码
        .setNumFieldOffsetY(numberOffsetY)
        .setNumberSize(context.getDimensionSize(R.dimen.account_land_sp_20)).setNumberBold(true)
        .setNumberColor(Color.parseColor("#2D2D33"))
        //slogan
        .setSloganOffsetY(sloganOffsetY).setSloganHidden(false)
        .setSloganTextSize(context.getDimensionSize(R.dimen.account_land_sp_12))
        .setSloganTextColor(Color.parseColor("#8C8B99"))

        //一键登陆
        .setLogBtnOffsetY(logBtnOffsetY).setLogBtnTextSize(context.getDimensionSize(R.dimen.account_land_sp_15))
        .setLogBtnText(simplifiedChineseResources.getString(R.string.account_one_key_login_text))
        .setLogBtnWidth(logBtnWidth).setLogBtnTextColor(Color.WHITE).setLogBtnHeight(logBtnHeight)
        .setLogBtnImgPath(logDrawable)

        //上次登录方式
        .addCustomView(lastTimeView,false,false){_,_ ->

        }

        //其他方式登录
        .addCustomView(otherLoginView,false,false){context12: Context, view: View? ->
            toast.cancel()
            // Targets AccountHostActivity by class name inside the clicked context's own package
            // rather than by class reference.
            val intent = Intent()
            intent.component = ComponentName(
                context12.packageName,
                context12.packageName + ".AccountHostActivity"
            )
            // Only the phone-login variant adds extras, so the host activity starts with no extras
            // when opened from the plain one-key page.
            if (fromPhoneLogin) {
                intent.putExtra(
                    "extra_method",
                    "extra_privacy_affirm"
                )
                intent.putExtra("extra_other_phone_login", true)

            }
            context12.safeStartActivity(intent)
        }


        //协议
        .setCheckBoxHidden(false).setCheckBoxMargin(
            checkboxPadding,
            checkboxPadding,
            privacyLeftPadding,
            checkboxPadding
        ).setCheckBoxWH(checkboxWH, checkboxWH)
        .setUncheckedImgPath(checkDrawable).setCheckedImgPath(checkedDrawable)
        .setPrivacyOffsetY(privacyTopOffset).setPrivacyOffsetGravityLeft(true)
        .setPrivacyGravityHorizontalCenter(true)

        //协议toast
        .setPrivacyState(privacyState).setCheckBoxTipDisable(true)
        .setPrivacyCustomToast(toast).setOperatorPrivacyAtLast(true)
        .setPrivacyTextSize(context.getDimensionSize(R.dimen.account_land_sp_10))
        .setAppPrivacyColor(
            Color.parseColor("#8C8B99"),
            context.getColor2(R.color.account_text_color_privacy)
        ).setAppPrivacyOne(
            simplifiedChineseResources.getString(R.string.account_service_terms),
            AccountPolicyUtil.getLocalTerms()
        ) //用户协议
        .setAppPrivacyTwo(
            simplifiedChineseResources.getString(R.string.account_privacy_policy),
            AccountPolicyUtil.getLocalPrivacy()
        ) //隐私政策
        .setPrivacySmhHidden(false).setPrivacyText(
            simplifiedChineseResources.getString(R.string.account_agree_and_read),
            "、",
            simplifiedChineseResources.getString(R.string.account_privacy_and),
            "",
            ""
        ).build()
}

/**
 * Passes a null theme, so theme attributes referenced by the color resource are not resolved.
 */
private fun Context.getColor2(@ColorRes id: Int): Int {
    return resources.getColor(
        id,
        null
    )
}

/**
 * Passes a null theme, so theme attributes referenced by the drawable resource are not resolved.
 */
private fun Context.getDrawable2(@DrawableRes id: Int): Drawable {
    return resources.getDrawable(
        id,
        null
    )
}

/**
 * Converts the pixel size back with px2dp, so every size in the builder function is a dp-scale
 * number. Views convert it again with dp2px, while builder setters receive it as is.
 */
private fun Context.getDimensionSize(id:Int):Int{
    val offset = resources.getDimensionPixelSize(id)
    return px2dp(offset)
}
