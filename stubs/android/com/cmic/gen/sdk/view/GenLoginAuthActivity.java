/*
 * An Activity whose onClick has an empty body, so clicks do nothing here.
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.view.View;

/** 中国移动一键登录 SDK 的替身（不在任何 Maven 仓库）：授权页，替身从不被打开。 */
public class GenLoginAuthActivity extends Activity implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
