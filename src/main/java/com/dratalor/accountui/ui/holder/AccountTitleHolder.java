/*
 * Binds the shared account title bar views from an inflated layout and fits it under the system
 * status bar. The constructor looks up the status bar spacer, title bar container, left icon and
 * the title and right texts. It then adds the translucent-status flag to the window attributes and
 * sets the spacer's height to the status bar height. bindHolder simply calls the constructor.
 */
package com.dratalor.accountui.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.account.main.R;
import com.pelnemex.mvvmframework.util.StatusBarUtil;

public class AccountTitleHolder {

    private Activity mActivity;
    public View statusBar;
    public RelativeLayout rlTitleBar;

    public ImageView ivLeft;
    public TextView tvTitle;
    public TextView tvRight;

    public AccountTitleHolder(View view) {
        // The view must belong to an Activity context; any other context makes this cast throw
        // ClassCastException.
        mActivity=(Activity)view.getContext();
        statusBar = view.findViewById(R.id.statusBar);
        rlTitleBar = view.findViewById(R.id.rl_title_bar);
        ivLeft = view.findViewById(R.id.iv_left);
        tvTitle = view.findViewById(R.id.tv_title);
        tvRight = view.findViewById(R.id.tv_right);

        initScreen();
    }

    public static AccountTitleHolder bindHolder(View view){
        return new AccountTitleHolder(view);
    }

    private void initScreen() {
        // Layouts without a statusBar view skip both the window flag and the resize.
        if (statusBar != null) {
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            //获取statusBar高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(statusBar.getContext());
            //动态修改状态栏高度
            statusBar.getLayoutParams().height = statusBarHeight;

        }
    }

}
