/*
 * A LinearLayout used as a spacer that always measures to the system status bar height. Every
 * constructor runs init, which reads the platform status_bar_height dimension once. onMeasure then
 * reports that stored height, with a width taken from the parent's spec.
 */
package com.dratalor.accountui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class StatusBarHeightView extends LinearLayout {

    /**
     * Pixel height reported by onMeasure. It stays 0 if getIdentifier finds no such dimension (it
     * returns 0) or if the view fits system windows.
     */
    private int statusBarHeight;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //不处理fitSystemWindow自带的height
        if (getFitsSystemWindows()) {
            statusBarHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // super.onMeasure is not called, so children get no measure pass here, and
        // heightMeasureSpec is ignored entirely.
        setMeasuredDimension(measuredWidth, statusBarHeight);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

}
