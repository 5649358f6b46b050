/*
 * Binds the wxaccount__layout_account_login_less_pwd_cn layout, whose root is a LinearLayout, to
 * typed fields. bind resolves six views and one included view by ID. The included view goes to
 * WxaccountLayoutAccountResetPasswordBinding.bind, so that nested binding is built and checked
 * before the remaining lookups run. A missing ID at either level ends in a NullPointerException
 * that names it. A returned instance holds a non-null reference in every field.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

public final class WxaccountLayoutAccountLoginLessPwdCnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final ImageView ivClearPhoneIcon;

  /**
   * Nested binding for the view found under layout_account_reset, rather than the View itself.
   */
  @NonNull
  public final WxaccountLayoutAccountResetPasswordBinding layoutAccountReset;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvTitle;

  private WxaccountLayoutAccountLoginLessPwdCnBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount, @NonNull EditText etCaptcha, @NonNull ImageView ivClearPhoneIcon,
      @NonNull WxaccountLayoutAccountResetPasswordBinding layoutAccountReset,
      @NonNull TextView tvCaptchaGet, @NonNull TextView tvLogin, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etCaptcha = etCaptcha;
    this.ivClearPhoneIcon = ivClearPhoneIcon;
    this.layoutAccountReset = layoutAccountReset;
    this.tvCaptchaGet = tvCaptchaGet;
    this.tvLogin = tvLogin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutAccountLoginLessPwdCnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginLessPwdCnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.wxaccount__layout_account_login_less_pwd_cn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginLessPwdCnBinding bind(@NonNull View rootView) {
    // The root has no separate field in this layout, so it is only cast when the instance is
    // constructed.
    int id;
    missingId: {
      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_captcha;
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone_icon;
      ImageView ivClearPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhoneIcon == null) {
        break missingId;
      }

      id = R.id.layout_account_reset;
      View layoutAccountReset = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountReset == null) {
        break missingId;
      }
      // If a child is missing inside the included view, the nested bind throws its own
      // NullPointerException. That exception leaves this method before tv_captcha_get is checked,
      // and its message names the inner ID rather than layout_account_reset.
      WxaccountLayoutAccountResetPasswordBinding binding_layoutAccountReset = WxaccountLayoutAccountResetPasswordBinding.bind(layoutAccountReset);

      id = R.id.tv_captcha_get;
      TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptchaGet == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, so a root of another type shows up as
      // ClassCastException only after all IDs have been found.
      return new WxaccountLayoutAccountLoginLessPwdCnBinding((LinearLayout) rootView, etAccount,
          etCaptcha, ivClearPhoneIcon, binding_layoutAccountReset, tvCaptchaGet, tvLogin, tvTitle);
    }
    // id still holds the ID of the failed lookup; for example, a missing tv_login puts its
    // resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
