/*
 * A callback invoked when a payment bottom sheet is closed without choosing a payment.
 */
package com.pelnemex.payment.ui.dialog;

public interface OnDialogDismissListener {
    void dismiss();
}
