/*
 * Shows a continue/cancel alert and calls the registered PayConfirmListener only when continue is
 * pressed. Cancel, back and outside taps just dismiss the alert. The listener is a plain field, so
 * a fragment the system recreates starts without one until it is set again.
 */
package com.pelnemex.payment.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelnemex.payment.R;

/**
 * 微信订阅（自动续费）前的确认框，确认后才发起支付。
 * Asks before a WeChat subscription (auto-renewal) is paid; only "continue" starts the payment.
 */
public class PayConfirmDialog extends DialogFragment {

    public interface PayConfirmListener {
        void onConfirm();
    }

    private PayConfirmListener payConfirmListener;

    public void setPayConfirmListener(PayConfirmListener listener) {
        this.payConfirmListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.payment_subscribe_confirm)
                .setPositiveButton(R.string.payment_continue, (dialog, which) -> {
                    // With no listener set, pressing continue only closes the dialog.
                    if (payConfirmListener != null) {
                        payConfirmListener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.payment_cancel, null)
                .create();
    }
}
