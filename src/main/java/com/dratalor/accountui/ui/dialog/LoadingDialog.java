/*
 * A progress dialog that shows an optional message, a spinner and an optional cancel button, and
 * exposes them through BaseProgressDialogInterface so framework code can show, dismiss and
 * configure it. The constructor builds the view from the binding. It makes the dialog
 * non-cancelable by back press and by outside touch until setDialogCancelable or
 * setDialogCanceledOnTouchOutside change that.
 */
package com.dratalor.accountui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnemex.mvvmframework.dialog.BaseCancelDialogInterface;
import com.pelnemex.mvvmframework.dialog.BaseProgressDialogInterface;
import com.dratalor.account.main.R;
import com.dratalor.account.main.databinding.WxaccountLoadingDialogBinding;

import org.jetbrains.annotations.NotNull;

public class LoadingDialog extends Dialog implements BaseProgressDialogInterface {

    private WxaccountLoadingDialogBinding viewBinding;

    private BaseCancelDialogInterface.CancelListener listener;

    /**
     * Every public construction uses the Account_LoadingDialog theme, because the themed
     * constructor is private.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.Account_LoadingDialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);

        viewBinding = WxaccountLoadingDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(viewBinding.getRoot());

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The cancel button closes the dialog even while back press and outside touches are
        // blocked.
        viewBinding.tvCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Null or empty text hides the message. When cancel is hidden, the divider becomes INVISIBLE
     * rather than GONE, so it keeps its layout space while the button collapses.
     */
    public void setParams(String text, boolean isShowProgress, boolean isShowCancel) {
        viewBinding.tv.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        viewBinding.tv.setText(text);
        viewBinding.progressBar.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);
        viewBinding.vDivider.setVisibility(isShowCancel ? View.VISIBLE : View.INVISIBLE);
        viewBinding.tvCancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setProgress(String progress) {

    }

    @Override
    public void setDialogCancelable(boolean b) {
        this.setCancelable(b);
    }

    @Override
    public void setDialogCanceledOnTouchOutside(boolean b) {
        this.setCanceledOnTouchOutside(b);
    }

    @Override
    public boolean isShowingDialog() {
        return this.isShowing();
    }

    @Override
    public void showDialog() {
        this.show();
    }

    @Override
    public void dismissDialog() {
        this.dismiss();
    }

    @NotNull
    @Override
    public BaseCancelDialogInterface.CancelListener getListener() {
        return this.listener;
    }

    @Override
    public void setListener(@NotNull BaseCancelDialogInterface.CancelListener cancelListener) {
        this.listener = cancelListener;
    }
}
