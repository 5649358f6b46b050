/*
 * Shows a bottom sheet with two payment rows and starts the chosen payment. The mode flag, a
 * builder for that mode and the dismiss listener are set through setters. These must be set before
 * the view is created, because onCreateView reads them once in refreshData. In overseas mode row 1
 * starts PayPal and row 2 starts Google Pay; in mainland mode row 1 starts Alipay and row 2 starts
 * WeChat. A row click checks the network, launches the payment logic with the builder's fields,
 * and closes the sheet without notifying the dismiss listener. Only closes that did not come from
 * a row click reach that listener.
 */
package com.pelnemex.payment.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.pelnemex.common.network.NetWorkUtil;
import com.pelnemex.common.util.ToastUtil;
import com.pelnemex.payment.R;
import com.pelnemex.payment.api.ChinaPay;
import com.pelnemex.payment.api.OverseaPay;
import com.pelnemex.payment.logic.AliPayLogic;
import com.pelnemex.payment.logic.GooglePayLogic;
import com.pelnemex.payment.logic.PayPalPayLogic;
import com.pelnemex.payment.logic.WeChatPayLogic;
import com.pelnemex.payment.util.PayUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PayBottomDialogFragment extends BottomSheetDialogFragment {
    private OnDialogDismissListener mDismissListener;
    private View mContentView;
    /**
     * Picks the overseas or the mainland pair of methods, for both the row contents and the click
     * handlers.
     */
    private boolean bOversea;

    /**
     * These builders live only in fields, not in fragment arguments. Only the builder for the
     * current mode is read.
     */
    private OverseaPay.PayBuilder mOverseaPayBuilder;
    private ChinaPay.PayBuilder mChinaPayBuilder;

    private TextView tvPrice;

    private RelativeLayout rlPayment1;
    private RelativeLayout rlPayment2;

    private ImageView ivPayment1;
    private ImageView ivPayment2;

    private TextView tvPayment1;
    private TextView tvPayment2;
    private TextView tvPaymentHint2;

    /**
     * Both hide methods set this one divider, so the last call decides its visibility.
     */
    private View vDivider;

    /**
     * FragmentManager needs a public no-argument constructor to recreate the fragment.
     */
    public PayBottomDialogFragment() {

    }

    public static PayBottomDialogFragment newInstance() {
        return new PayBottomDialogFragment();
    }

    public void setOverseaPayBuilder(OverseaPay.PayBuilder overseaPayBuilder) {
        this.mOverseaPayBuilder = overseaPayBuilder;
    }

    public void setChinaPayBuilder(ChinaPay.PayBuilder chinaPayBuilder) {
        this.mChinaPayBuilder = chinaPayBuilder;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setOversea(boolean oversea) {
        this.bOversea = oversea;
    }

    public boolean isOversea() {
        return bOversea;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_pay_bottom, container, false);
        tvPrice = mContentView.findViewById(R.id.tv_price);

        rlPayment1 = mContentView.findViewById(R.id.rl_payment_1);
        rlPayment2 = mContentView.findViewById(R.id.rl_payment_2);

        ivPayment1 = mContentView.findViewById(R.id.iv_payment_1);
        ivPayment2 = mContentView.findViewById(R.id.iv_payment_2);

        tvPayment1 = mContentView.findViewById(R.id.tv_payment_1);
        tvPayment2 = mContentView.findViewById(R.id.tv_payment_2);

        tvPaymentHint2 = mContentView.findViewById(R.id.tv_payment_hint_2);

        vDivider = mContentView.findViewById(R.id.v_divider);

        // Click handlers and row contents are set up here, after all views are bound, because
        // refreshData dereferences every one of them.
        initView();

        refreshData();
        return mContentView;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context, the default dialog is returned without the translucent style or the
        // animation.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.translucent);
        if (bottomSheetDialog.getWindow() != null) {
            bottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        }
        return bottomSheetDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart because by then the content view is attached to the sheet container that
        // fixHeight reads as its parent.
        fixHeight();
    }

    /**
     * 按内容高度展开底部弹窗，并贴顶对齐
     */
    private void fixHeight() {
        if (mContentView == null) {
            return;
        }
        View parent = (View) mContentView.getParent();
        // BottomSheetBehavior.from fails unless the parent's layout params carry a bottom sheet
        // behavior.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // A measure spec of 0 is UNSPECIFIED, so this yields the content's natural height. Using
        // it as the peek height opens the sheet fully on the first show.
        mContentView.measure(0, 0);
        behavior.setPeekHeight(mContentView.getMeasuredHeight());
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(layoutParams);
    }

    private void initView() {
        rlPayment1.setOnClickListener(v -> {
            // When offline, a toast is shown only if the fragment is still attached, and the sheet
            // stays open.
            if (!NetWorkUtil.isNetConnect(getContext())) {
                if (null != getActivity()) {
                    ToastUtil.showSafe(getContext(), R.string.network_exception);
                }
                return;
            }
            if (isOversea()) {
                paypalPayH5();
            } else {
                aliPay();
            }
            // The sheet closes even when the payment method returned early, for example on a
            // finishing activity or a missing builder.
            dismissBottomDialog();
        });

        rlPayment2.setOnClickListener(v -> {
            if (!NetWorkUtil.isNetConnect(getContext())) {
                if (null != getActivity()) {
                    ToastUtil.showSafe(getContext(), R.string.network_exception);
                }
                return;
            }
            if (isOversea()) {
                googlePay();
            } else {
                wechatPay();
            }
            dismissBottomDialog();
        });
    }

    private void refreshData() {
        // The hint is hidden by default and is shown only for a virtual WeChat subscription.
        tvPaymentHint2.setVisibility(View.GONE);
        if (isOversea()) {
            rlPayment2.setVisibility(View.VISIBLE);
            ivPayment2.setImageResource(R.mipmap.pay_logo_google);
            tvPayment2.setText(R.string.payment_google);

            rlPayment1.setVisibility(View.VISIBLE);
            ivPayment1.setImageResource(R.mipmap.pay_logo_paypal);
            tvPayment1.setText(R.string.payment_paypal);

            if (mOverseaPayBuilder != null) {
                setPrice(mOverseaPayBuilder.getShowPrice());

                // Google Pay is hidden before PayPal, so the divider follows the PayPal flag. For
                // example, hideGooglePay true with hidePayPal false leaves row 2 gone and the
                // divider visible. Without a builder, both rows show and the price and divider
                // keep their inflated state.
                boolean hideGooglePay = mOverseaPayBuilder.isHideGooglePay();
                hideGooglePay(hideGooglePay);

                boolean hidePayPal = mOverseaPayBuilder.isHidePayPal();
                hidePayPal(hidePayPal);
            }
        } else {
            if (mChinaPayBuilder != null) {
                setPrice(mChinaPayBuilder.getShowPrice());
            }

            ivPayment1.setImageResource(R.mipmap.pay_logo_ali);
            tvPayment1.setText(R.string.payment_ali);

            // Row 1 keeps its inflated visibility in mainland mode. A non-virtual subscription
            // shows only Alipay, a virtual WeChat subscription adds the WeChat row with its hint,
            // and a one-time purchase shows both rows.
            if (mChinaPayBuilder != null && mChinaPayBuilder.isSubscription()) {
                if (mChinaPayBuilder.isVirtualWechatSubscription()) {
                    rlPayment2.setVisibility(View.VISIBLE);
                    tvPaymentHint2.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.VISIBLE);
                } else {
                    rlPayment2.setVisibility(View.GONE);
                    vDivider.setVisibility(View.GONE);
                }
            } else {
                rlPayment2.setVisibility(View.VISIBLE);
                vDivider.setVisibility(View.VISIBLE);
            }

            // The WeChat icon and label are set even when the row is hidden.
            ivPayment2.setImageResource(R.mipmap.pay_logo_wechat);
            tvPayment2.setText(R.string.payment_wechat);

        }
    }

    private void hidePayPal(boolean hidePayPal) {
        if (hidePayPal) {
            rlPayment1.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else {
            rlPayment1.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
    }

    private void hideGooglePay(boolean hideGooglePay) {
        if (hideGooglePay) {
            rlPayment2.setVisibility(View.GONE);
            vDivider.setVisibility(View.GONE);
        } else {
            rlPayment2.setVisibility(View.VISIBLE);
            vDivider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    private void dismissBottomDialog() {
        // Clearing the listener first keeps onDismiss from reporting a sheet that closed because a
        // payment was chosen.
        mDismissListener = null;
        // Allowing state loss lets the sheet close even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    public void setPrice(String price) {
        // This call does nothing before onCreateView binds tvPrice. If adjustMoneySize returns
        // null, TextView shows empty text.
        if (tvPrice != null) {
            SpannableStringBuilder spannableString = adjustMoneySize(price);
            tvPrice.setText(spannableString);
        }
    }

    /**
     * Shrinks the text before the first digit to 0.5x, and the text from the first non-digit after
     * it onward to 0.6x. For "¥12.00", the ".00" is removed and beginPos=1, so "¥" is shrunk and
     * the 0.6x span is empty. For "$9.99/mo", beginPos=1 and endPos=2, so ".99/mo" is shrunk to
     * 0.6x. A null price throws inside the try and returns null.
     */
    private SpannableStringBuilder adjustMoneySize(String price) {
        try {
            // Every ".00" in the string is removed, not only a trailing one.
            price = price.replace(".00", "");
            int beginPos = -1, endPos = -1;
            for (int i = 0; i < price.length(); i++) {
                // The loop runs to the end, but the -1 guards keep only the first digit and the
                // first non-digit after it.
                if (Character.isDigit(price.charAt(i)) && beginPos == -1) {
                    beginPos = i;
                }
                if (!Character.isDigit(price.charAt(i)) && beginPos != -1 && endPos == -1) {
                    endPos = i;
                }
            }
            SpannableStringBuilder spanStr = new SpannableStringBuilder(price);
            RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
            // 0 ~ beginPos 设置 0.5f
            spanStr.setSpan(span, 0, beginPos == -1 ? 0 : beginPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With no trailing non-digit, this span runs from length to length and so covers
            // nothing.
            RelativeSizeSpan spanEnd = new RelativeSizeSpan(0.6f);
            // endPos ~ length 设置 0.6f
            spanStr.setSpan(spanEnd, endPos == -1 ? price.length() : endPos, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 谷歌支付
     */
    public void googlePay() {
        Activity activity = getActivity();
        // A finishing or missing activity cannot host the payment flow, so the click does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Google Pay needs both Play services and the Play Store, and a toast explains when either
        // one is missing.
        if (!PayUtil.isGoogleServicesInstalled(activity) || !PayUtil.isGooglePlayInstalled(activity)) {
            ToastUtil.showSafe(activity, R.string.google_pay_not_supported);
            return;
        }
        new GooglePayLogic(activity)
                .startPay(mOverseaPayBuilder.getToken(), mOverseaPayBuilder.getGoodsId(), mOverseaPayBuilder.getUserId(),
                        mOverseaPayBuilder.isGoogleSubscription(), mOverseaPayBuilder.getExtends(), mOverseaPayBuilder.getAttribute());
    }

    /**
     * PayPal支付
     */
    public void paypalPayH5() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The PayPal flow takes the token last, while GooglePayLogic.startPay takes it first.
        new PayPalPayLogic(activity)
                .pay(mOverseaPayBuilder.getGoodsId(), mOverseaPayBuilder.getQuantity(), mOverseaPayBuilder.getCoupon(),
                        mOverseaPayBuilder.getExtends(), mOverseaPayBuilder.getToken());
    }

    /**
     * 支付宝支付
     */
    public void aliPay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a builder, as after the fragment is recreated, no payment starts.
        if (mChinaPayBuilder == null) {
            return;
        }
        new AliPayLogic(getActivity())
                .pay(mChinaPayBuilder.getGoodsId(), mChinaPayBuilder.getQuantity(), mChinaPayBuilder.getCoupon(),
                        mChinaPayBuilder.getExtends(), mChinaPayBuilder.getToken(), true);
    }

    /**
     * 微信支付
     */
    public void wechatPay() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The WeChat install check comes before the builder check, so the missing-app toast
        // appears even without a builder.
        if (!PayUtil.isWeChatInstalled(activity)) {
            ToastUtil.showSafe(getContext(), R.string.wechat_uninstalled);
            return;
        }
        if (mChinaPayBuilder == null) {
            return;
        }
        // Besides the order fields, WeChat needs the app id and the payment account from the
        // builder.
        new WeChatPayLogic(activity)
                .pay(mChinaPayBuilder.getGoodsId(), mChinaPayBuilder.getQuantity(), mChinaPayBuilder.getCoupon(), mChinaPayBuilder.getExtends(),
                        mChinaPayBuilder.getToken(), mChinaPayBuilder.getWechatAppId(), mChinaPayBuilder.getPaymentAccount());
    }

    private void wechatPaySubscription() {
        // Asks for confirmation in a child dialog, and only on confirmation starts WeChat payment
        // and closes this sheet.
        PayConfirmDialog dialog = new PayConfirmDialog();
        dialog.setPayConfirmListener(() -> {
            wechatPay();
            dismissAllowingStateLoss();
            dismissBottomDialog();
        });
        dialog.show(getChildFragmentManager(), "PayConfirmDialog");
    }


}
