package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

/**
 * Holds the views of the safety-verify fragment: where the code was sent, the code field and its buttons.
 */
public final class WxaccountFragmentSafetyVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final TextView tvAccountHint;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvVerify;

  private WxaccountFragmentSafetyVerifyBinding(@NonNull LinearLayout rootView, @NonNull EditText etCaptcha, @NonNull TextView tvAccountHint, @NonNull TextView tvCaptchaGet, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.etCaptcha = etCaptcha;
    this.tvAccountHint = tvAccountHint;
    this.tvCaptchaGet = tvCaptchaGet;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wxaccount__fragment_safety_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentSafetyVerifyBinding bind(@NonNull View rootView) {
    // id holds the first missing view's id after a break.
    int id;
    missingId: {
      id = R.id.et_captcha;
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.tv_account_hint;
      TextView tvAccountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountHint == null) {
        break missingId;
      }

      id = R.id.tv_captcha_get;
      TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptchaGet == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      return new WxaccountFragmentSafetyVerifyBinding((LinearLayout) rootView, etCaptcha, tvAccountHint, tvCaptchaGet, tvVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
