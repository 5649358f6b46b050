/*
 * Debounces clicks with one static timestamp, and both overloads read and write it, so a call to
 * either affects the other.
 */
package com.dratalor.accountui.util;

import android.content.Context;

import com.pelnemex.common.util.ToastUtil;
import com.dratalor.account.main.R;

public class ClickUtil {

    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 500;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    //1.判断是否快速

    public static boolean isFastClick(Context context,boolean isAgree) {
        long currentTime = System.currentTimeMillis();

        boolean isFast;

        // Fast means within 1000 ms: a click 800 ms after the last gives 800 <= 1000, so true. The
        // timestamp is updated even for fast clicks.
        isFast=( currentTime - lastClickTime) <= MIN_CLICK_DELAY_TIME;

        lastClickTime = currentTime;

        if (!isAgree){
            ToastUtil.showSafe(context, context.getString(R.string.key_privacyToast));
            return true;
        }

        return isFast;
    }

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks are recorded here, so taps every 300 ms stay blocked until 500 ms
        // after the last accepted one.
        if (currentTime - lastClickTime <= FAST_CLICK_DELAY_TIME) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }


}
