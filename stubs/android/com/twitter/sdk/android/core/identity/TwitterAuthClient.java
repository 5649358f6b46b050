/*
 * authorize fails at once, and onActivityResult has an empty body that ignores every result.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter Kit 的替身（见 TwitterSession）：authorize 立即以“Twitter SDK 未安装”回到 failure，
 * 登录按钮由此落到服务的失败处理。
 */
public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter SDK not installed"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
