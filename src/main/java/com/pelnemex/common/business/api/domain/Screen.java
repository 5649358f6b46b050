/*
 * Caches nothing; each call goes straight to CommonUtilsKt.
 */
package com.pelnemex.common.business.api.domain;

import com.pelnemex.common.CommonUtilsKt;

/**
 * 屏幕真实尺寸（像素），每次调用时读取
 */
public class Screen {

    public int getScreenWidth() {
        return CommonUtilsKt.getScreenWidth();
    }

    public int getScreenHeight() {
        return CommonUtilsKt.getScreenHeight();
    }
}
