package com.pelnemex.payment.util;

import android.content.Context;

import com.pelnemex.common.GooglePlayUtil;
import com.pelnemex.payment.PaymentApplication;

/**
 * 支付环境判断：所需应用是否已安装、下单环境。
 * Whether the apps a payment needs are installed, and the order environment.
 */
public class PayUtil {

    public static boolean isGoogleServicesInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.google.android.gms");
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.android.vending");
    }

    public static boolean isWeChatInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 测试环境下单走沙箱 / test builds order in the sandbox.
     */
    public static String getEnv() {
        return PaymentApplication.getInstance().isTestEnv() ? "sandbox" : "production";
    }
}
