/*
 * Only the privacy Toast survives: every Builder setter other than setPrivacyCustomToast ignores
 * its arguments and just returns the same builder, so build() gives a config whose sole value is
 * that Toast, or null if it was never set.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

/**
 * 闪验（创蓝）一键登录 SDK 的替身（见 OneKeyLoginManager）：授权页样式。替身从不显示授权页，
 * 所以 Builder 只保存 app 之后还要读的隐私提示 Toast，其余值不保存。
 */
public class ShanYanUIConfig {
    private final Toast privacyCustomToast;

    private ShanYanUIConfig(Toast privacyCustomToast) {
        this.privacyCustomToast = privacyCustomToast;
    }

    public Toast getPrivacyCustomToast() {
        return privacyCustomToast;
    }

    public static class Builder {
        private Toast privacyCustomToast;

        /**
         * The view and listener are dropped here, so no custom view is shown and the listener is
         * never called.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAuthNavHidden(boolean v) {
            return this;
        }

        public Builder setBackPressedAvailable(boolean v) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean v) {
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            return this;
        }

        public Builder setCheckBoxTipDisable(boolean v) {
            return this;
        }

        public Builder setCheckBoxWH(int w, int h) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable d) {
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable d) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            return this;
        }

        public Builder setLogBtnText(String v) {
            return this;
        }

        public Builder setLogBtnTextColor(int v) {
            return this;
        }

        public Builder setLogBtnTextSize(int v) {
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            return this;
        }

        public Builder setLogoHeight(int v) {
            return this;
        }

        public Builder setLogoHidden(boolean v) {
            return this;
        }

        public Builder setLogoImgPath(Drawable d) {
            return this;
        }

        public Builder setLogoOffsetY(int v) {
            return this;
        }

        public Builder setLogoWidth(int v) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v) {
            return this;
        }

        public Builder setNumberBold(boolean v) {
            return this;
        }

        public Builder setNumberColor(int v) {
            return this;
        }

        public Builder setNumberSize(int v) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean v) {
            return this;
        }

        public Builder setPrivacyCustomToast(Toast toast) {
            privacyCustomToast = toast;
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean v) {
            return this;
        }

        public Builder setPrivacyOffsetBottomY(int v) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean v) {
            return this;
        }

        public Builder setPrivacyOffsetX(int v) {
            return this;
        }

        public Builder setPrivacyOffsetY(int v) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean v) {
            return this;
        }

        public Builder setPrivacyState(boolean v) {
            return this;
        }

        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            return this;
        }

        public Builder setPrivacyTextSize(int v) {
            return this;
        }

        public Builder setSloganHidden(boolean v) {
            return this;
        }

        public Builder setSloganOffsetY(int v) {
            return this;
        }

        public Builder setSloganTextColor(int v) {
            return this;
        }

        public Builder setSloganTextSize(int v) {
            return this;
        }

        public Builder setTextJustifyAlign(boolean v) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable d) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(privacyCustomToast);
        }
    }
}
