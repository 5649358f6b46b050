/*
 * Shows a non-cancelable update prompt with a title, an HTML change log in a WebView, a confirm
 * button and an optional cancel button. Callers must use the setters before show(), because
 * onCreate reads those fields once when the dialog is first created. onCreate inflates the default
 * or custom layout, binds the views and then sizes the window against the activity's display.
 */
package com.pelnemex.support.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvovan.client.R;

public class UpdateDialog extends AlertDialog {
    // 更新说明
    private String changMsg;
    // 标题
    private String title;
    //不更新
    private View.OnClickListener cancelListener;
    //确认
    private View.OnClickListener sureListener;
    //隐藏取消
    private boolean hideCancel;
    private final Activity activity;
    /**
     * -1 means the built-in support_dialog_update layout is used.
     */
    private int customLayout = -1;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    //设置窗口显示
    private void initWindowSize() {
        if (!(activity == null || activity.isFinishing())) {
            WindowManager m = activity.getWindowManager();
            Window dialog = this.getWindow();
            WindowManager.LayoutParams params = dialog.getAttributes();
            Display d = m.getDefaultDisplay();
            // A 1080x2340 display gives a 972x1170 window (90% of the width, 50% of the height).
            int newWidth = (int) (d.getWidth() * 0.90);
            int newHeight = (int) (d.getHeight() * 0.50);
            params.height = newHeight;
            params.width = newWidth;
            dialog.setAttributes(params);
        }
        // Applied even when the activity is finishing, so only code such as the button listeners
        // can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = customLayout;
        if (layoutId == -1) {
            layoutId = R.layout.support_dialog_update;
        }
        // A custom layout must contain tv_title, tv_yes, tv_no and wv_update_log, because each
        // view is used without a null check.
        setContentView(layoutId);

        TextView updateTitleTV = findViewById(R.id.tv_title);
        View yesBT = findViewById(R.id.tv_yes);
        View noBT = findViewById(R.id.tv_no);
        WebView updateLogWV = findViewById(R.id.wv_update_log);

        updateTitleTV.setText(title);
        yesBT.setOnClickListener(sureListener);
        noBT.setOnClickListener(cancelListener);
        noBT.setVisibility(hideCancel?View.GONE:View.VISIBLE);

        // With a null change log the WebView is left empty.
        if(changMsg!=null){
            //防止中文乱码
            updateLogWV.getSettings().setDefaultTextEncodingName("UTF-8");
            // The change log is loaded as HTML with no base URL.
            updateLogWV.loadDataWithBaseURL(null, changMsg, "text/html", "UTF-8", null);
        }
        initWindowSize();
    }

    public void setCustomLayout(int customLayout) {
        this.customLayout = customLayout;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.sureListener = okListener;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    public void setData(String title, String changMsg) {
        this.title = title;
        this.changMsg = changMsg;
    }
}
