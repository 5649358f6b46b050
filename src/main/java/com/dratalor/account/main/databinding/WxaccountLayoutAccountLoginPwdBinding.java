/*
 * Binds the wxaccount__layout_account_login_pwd layout, rooted at a ScrollView, to typed fields.
 * inflate creates the tree and calls bind, which runs ten lookups in a fixed order. The view found
 * under layout_account_auth is wrapped in a WxaccountLayoutAccountAuthEnBinding through that
 * class's bind. A successful call therefore yields two linked bindings, this one and the nested
 * one, both fully set. A failed lookup at either level throws NullPointerException with the
 * missing resource name.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

public final class WxaccountLayoutAccountLoginPwdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivClearAccountIcon;

  @NonNull
  public final ImageView ivClearPwdIcon;

  @NonNull
  public final ImageView ivSetPwdIcon;

  /**
   * Nested binding whose root is the view with ID layout_account_auth; its clAuthEn field is that
   * same view.
   */
  @NonNull
  public final WxaccountLayoutAccountAuthEnBinding layoutAccountAuth;

  @NonNull
  public final LinearLayout llRegister;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvResetPsd;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which ensures that every argument is non-null.
   */
  private WxaccountLayoutAccountLoginPwdBinding(@NonNull ScrollView rootView,
      @NonNull EditText etAccount, @NonNull EditText etPassword,
      @NonNull ImageView ivClearAccountIcon, @NonNull ImageView ivClearPwdIcon,
      @NonNull ImageView ivSetPwdIcon, @NonNull WxaccountLayoutAccountAuthEnBinding layoutAccountAuth,
      @NonNull LinearLayout llRegister, @NonNull TextView tvLogin, @NonNull TextView tvResetPsd,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.ivClearAccountIcon = ivClearAccountIcon;
    this.ivClearPwdIcon = ivClearPwdIcon;
    this.ivSetPwdIcon = ivSetPwdIcon;
    this.layoutAccountAuth = layoutAccountAuth;
    this.llRegister = llRegister;
    this.tvLogin = tvLogin;
    this.tvResetPsd = tvResetPsd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated ScrollView. When attachToParent is true
    // the root is added to parent by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.wxaccount__layout_account_login_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutAccountLoginPwdBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so the error path below reports the ID of the lookup
    // that failed.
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

      id = R.id.iv_clear_account_icon;
      ImageView ivClearAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClearAccountIcon == null) {
        break missingId;
      }

      id = R.id.iv_clear_pwd_icon;
      ImageView ivClearPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPwdIcon == null) {
        break missingId;
      }

      id = R.id.iv_set_pwd_icon;
      ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetPwdIcon == null) {
        break missingId;
      }

      id = R.id.layout_account_auth;
      // The included layout is looked up as a plain View, because its typed fields come from the
      // nested bind call that follows.
      View layoutAccountAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountAuth == null) {
        break missingId;
      }
      // WxaccountLayoutAccountAuthEnBinding.bind casts this view to ConstraintLayout and checks
      // its six children. A failure there throws before ll_register is looked up, and the message
      // carries the inner ID.
      WxaccountLayoutAccountAuthEnBinding binding_layoutAccountAuth = WxaccountLayoutAccountAuthEnBinding.bind(layoutAccountAuth);

      id = R.id.ll_register;
      LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_reset_psd;
      TextView tvResetPsd = ViewBindings.findChildViewById(rootView, id);
      if (tvResetPsd == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ScrollView cast comes only after all lookups, so the root type is checked last.
      return new WxaccountLayoutAccountLoginPwdBinding((ScrollView) rootView, etAccount, etPassword,
          ivClearAccountIcon, ivClearPwdIcon, ivSetPwdIcon, binding_layoutAccountAuth, llRegister,
          tvLogin, tvResetPsd, tvTitle);
    }
    // Example: if iv_set_pwd_icon is missing, the first four lookups succeed, the fifth breaks
    // out, and the message carries the resource name of iv_set_pwd_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
