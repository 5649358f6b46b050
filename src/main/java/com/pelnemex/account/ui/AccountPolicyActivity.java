/*
 * Shows a page in a WebView under a title bar; the title, the URL and a flag that blocks link
 * navigation all come from intent extras. initVariables stores the extras in fields that initView
 * and loadData read later. The custom WebViewClient checks the flag on each navigation request.
 * Both the back key and the left icon close the screen through the same finish path.
 */
package com.pelnemex.account.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnemex.account.base.R;
import com.pelnemex.account.base.databinding.WxaccountActivityAccountPolicyBinding;
import com.pelnemex.mvvmframework.BaseViewBindingActivity;
import com.pelnemex.mvvmframework.util.StatusBarUtil;

import org.jetbrains.annotations.NotNull;

public class AccountPolicyActivity extends BaseViewBindingActivity<WxaccountActivityAccountPolicyBinding> {

    public static final String DISABLE_HYPER_LINK_KEY = "disable_hyper_link_key";
    private String mTitle;
    private String mUrl;
    public static final String TITLE_KEY = "title_key";
    public static final String URL_KEY = "url_key";

    /**
     * When true, shouldOverrideUrlLoading swallows every navigation request, so the WebView stays
     * on the first page it loaded.
     */
    private boolean disableHyperLink = false;

    public class MyWebViewClient extends WebViewClient {
        /**
         * Both page callbacks only delegate to the default client.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountPolicyActivity.this);
            builder.setMessage("SSL Certificate Verification Failed");
            builder.setPositiveButton(R.string.account_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.account_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    // Reacts only to the release of the back key, cancelling the handler and
                    // dismissing the dialog. Other key events return false and keep their default
                    // handling.
                    if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        handler.cancel();
                        dialog.dismiss();
                        res = true;
                    }
                    return res;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true tells the WebView that the request is handled, so the link is not
            // loaded; otherwise the default client decides.
            if (disableHyperLink) return true;
            else return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public boolean isFitSystem() {
        return true;
    }

    @Override
    public boolean isStatusBarDark() {
        return true;
    }

    @Override
    public void initVariables(@NotNull Intent intent) {
        // Missing extras leave mTitle and mUrl null and the flag false; loadData later passes mUrl
        // to loadUrl as given.
        mTitle = intent.getStringExtra(TITLE_KEY);
        mUrl = intent.getStringExtra(URL_KEY);
        disableHyperLink = intent.getBooleanExtra(DISABLE_HYPER_LINK_KEY, false);
    }

    @Override
    public void initView() {
        viewBinding.ivLeft.setOnClickListener(leftListener);
        // INVISIBLE rather than GONE keeps the right slot's space, so the title bar layout does
        // not shift.
        viewBinding.tvRight.setVisibility(View.INVISIBLE);
        viewBinding.tvTitle.setVisibility(View.VISIBLE);
        viewBinding.tvTitle.setText(mTitle);
        viewBinding.fwvWebView.setWebViewClient(new MyWebViewClient());
        viewBinding.fwvWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * No view model is used; page state lives in the fields and the WebView itself.
     */
    @Override
    public void initViewModel() {

    }

    @Override
    public void onBackPressed() {
        // System back closes the activity directly instead of stepping back through the WebView's
        // page history.
        finishWithAnimation();
    }


    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithAnimation();
        }
    };

    /**
     * Calls finish alone, applying no transition of its own.
     */
    private void finishWithAnimation() {
        finish();
    }

    private void loadData() {
        viewBinding.fwvWebView.loadUrl(mUrl);
    }


}
