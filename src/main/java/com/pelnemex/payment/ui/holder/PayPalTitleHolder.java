/*
 * Looks up the status-bar placeholder and the left image, title text and right text views in a
 * container layout, and exposes them as public fields for callers to fill in. The constructor
 * binds each view and then calls initScreen. When the layout has a status-bar placeholder,
 * initScreen adds the translucent-status flag to the host window's attributes and sets the
 * placeholder's height to the status bar height. bindHolder is a static shorthand for the
 * constructor.
 */
package com.pelnemex.payment.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.payment.R;
import com.pelnemex.mvvmframework.util.StatusBarUtil;

/**
 * paypal title holder
 */

public class PayPalTitleHolder {
    public View statusBar;
    public RelativeLayout rlTitleBar;
    public ImageView ivLeft;
    public TextView tvTitle;
    public TextView tvRight;

    private Activity mActivity;

    public PayPalTitleHolder(View container) {
        // The container's context must be an Activity, because any other context makes this cast
        // throw ClassCastException.
        mActivity = (Activity)container.getContext();

        statusBar = container.findViewById(R.id.statusBar);
        rlTitleBar = container.findViewById(R.id.rl_title_bar);
        ivLeft = container.findViewById(R.id.iv_left);
        tvTitle = container.findViewById(R.id.tv_title);
        tvRight = container.findViewById(R.id.tv_right);

        initScreen();
    }

    public static PayPalTitleHolder bindHolder(View container){
        return new PayPalTitleHolder(container);
    }

    private void initScreen() {
        // Layouts without a statusBar view skip this step entirely, and the window flags stay
        // untouched.
        if (statusBar != null) {
            WindowManager.LayoutParams local = mActivity.getWindow().getAttributes();
            local.flags = local.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(mActivity);
        }
    }
}
