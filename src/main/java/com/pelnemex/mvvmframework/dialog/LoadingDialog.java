/*
 * A modal loading dialog that shows an optional message, a spinner, a cancel text and a percentage
 * line. Callers set up the views with setParams or showLoading, then push progress with
 * setProgress or changeProgress, both of which ignore calls while the dialog is hidden. Tapping
 * the cancel text dismisses the dialog first and then notifies the stored CancelListener. The
 * BaseProgressDialogInterface methods forward to the matching Dialog calls.
 */
package com.pelnemex.mvvmframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelnemex.mvvmframework.R;
import com.pelnemex.mvvmframework.databinding.MvvmLoadingDialogBinding;

import org.jetbrains.annotations.NotNull;

public class LoadingDialog extends Dialog implements BaseProgressDialogInterface {
    /**
     * Created once in the constructor and reused on every show, so view state set by one call
     * persists until the next setParams or showLoading resets it.
     */
    private MvvmLoadingDialogBinding viewBinding;
    private BaseCancelDialogInterface.CancelListener listener;

    public LoadingDialog(Context context) {
        this(context, R.style.MVVMFramework_LoadingDialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        viewBinding = MvvmLoadingDialogBinding.inflate(LayoutInflater.from(context));
        setContentView(viewBinding.getRoot());
        // Back press and outside touches start out unable to close the dialog, so the cancel text
        // is the only built-in way out until setDialogCancelable or
        // setDialogCanceledOnTouchOutside change this.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewBinding.tvCancel.setOnClickListener(v -> {
            // Dismissing before the callback means the listener runs after the dialog has closed;
            // with a null listener the tap only closes it.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    /**
     * 修改进度的数值
     *
     * @param progress 进度，后缀%
     */
    public void changeProgress(String progress) {
        // Progress updates sent before show are dropped, so the percent line appears only on a
        // visible dialog; for example "42" is shown as "42%".
        if (!isShowing()) return;
        viewBinding.tvContent.setVisibility(View.VISIBLE);
        viewBinding.tvContent.setText(progress + "%");
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public BaseCancelDialogInterface.CancelListener getListener() {
        return listener;
    }

    @Override
    public boolean isShowingDialog() {
        return isShowing();
    }

    @Override
    public void setDialogCancelable(boolean canCancel) {
        setCancelable(canCancel);
    }

    @Override
    public void setDialogCanceledOnTouchOutside(boolean isTouchOutside) {
        setCanceledOnTouchOutside(isTouchOutside);
    }

    @Override
    public void setListener(@NotNull BaseCancelDialogInterface.CancelListener listener) {
        this.listener = listener;
    }

    /**
     * 弹窗参数的设置
     *
     * @param message        提示信息
     * @param isShowProgress 展示菊花动画
     * @param isShowCancel   展示取消按钮
     */
    public void setParams(String message, boolean isShowProgress, boolean isShowCancel) {
        // A null or empty message hides the text line entirely instead of leaving a blank gap.
        viewBinding.tv.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
        viewBinding.tv.setText(message);

        viewBinding.progressBar.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);

        viewBinding.tvCancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        // Hides the percent line so progress from an earlier load does not show; setProgress makes
        // it visible again.
        viewBinding.tvContent.setVisibility(View.GONE);
    }

    @Override
    public void setProgress(@NonNull String progress) {
        // Same rule as changeProgress: the call does nothing while the dialog is hidden.
        if (!isShowing()) {
            return;
        }
        viewBinding.tvContent.setVisibility(View.VISIBLE);
        viewBinding.tvContent.setText(progress + "%");
    }

    @Override
    public void showDialog() {
        show();
    }

    /**
     * 普通加载弹窗
     *
     * @param message 提示信息
     */
    public void showLoading(String message) {
        showLoading(message, true, true);
    }

    public void showLoading(String message, boolean isShowProgressBar, boolean isShowCancelBtn) {
        viewBinding.tv.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
        viewBinding.tv.setText(message);
        viewBinding.progressBar.setVisibility(isShowProgressBar ? View.VISIBLE : View.GONE);
        viewBinding.tvCancel.setVisibility(isShowCancelBtn ? View.VISIBLE : View.GONE);
        viewBinding.tvContent.setVisibility(View.GONE);
        // The show guard lets repeated calls update the text and flags of a dialog that is already
        // visible.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 带转圈动画，但不能取消的弹窗
     *
     * @param message 提示信息
     */
    public void showLoadingWithOutCancel(String message) {
        // Shows the spinner but hides the cancel text; with the constructor's non-cancelable
        // defaults, the caller must dismiss the dialog.
        showLoading(message, true, false);
    }
}
