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

/**
 * Holds the views of the mainland password login: account, password with toggle, login and the switch row.
 */
public final class WxaccountLayoutAccountLoginPwdCnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivSetPwdIcon;

  @NonNull
  public final WxaccountLayoutAccountResetPasswordBinding layoutAccountReset;

  @NonNull
  public final TextView tvLogin;

  private WxaccountLayoutAccountLoginPwdCnBinding(@NonNull LinearLayout rootView, @NonNull EditText etAccount, @NonNull EditText etPassword, @NonNull ImageView ivSetPwdIcon, @NonNull WxaccountLayoutAccountResetPasswordBinding layoutAccountReset, @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.ivSetPwdIcon = ivSetPwdIcon;
    this.layoutAccountReset = layoutAccountReset;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdCnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdCnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wxaccount__layout_account_login_pwd_cn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdCnBinding bind(@NonNull View rootView) {
    // id holds the first missing view's id after a break.
    int id;
    missingId: {
      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_set_pwd_icon;
      ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetPwdIcon == null) {
        break missingId;
      }

      id = R.id.layout_account_reset;
      View layoutAccountReset = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountReset == null) {
        break missingId;
      }
      WxaccountLayoutAccountResetPasswordBinding binding_layoutAccountReset = WxaccountLayoutAccountResetPasswordBinding.bind(layoutAccountReset);

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      return new WxaccountLayoutAccountLoginPwdCnBinding((LinearLayout) rootView, etAccount, etPassword, ivSetPwdIcon, binding_layoutAccountReset, tvLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
