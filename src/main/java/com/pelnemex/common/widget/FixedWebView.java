/*
 * A WebView subclass that only forwards the three standard constructors, so layouts can declare it
 * in XML, where inflation uses the (Context, AttributeSet) form.
 */
package com.pelnemex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 布局中使用的 WebView（账号协议页、PayPal 支付页）。
 */
public class FixedWebView extends WebView {

    public FixedWebView(Context context) {
        super(context);
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
