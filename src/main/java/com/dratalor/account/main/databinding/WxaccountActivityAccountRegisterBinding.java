/*
 * Gives typed access to the register layout's LinearLayout root and thirteen required children:
 * three text inputs, four images, two containers and four text views. Both inflate overloads
 * create the tree without attaching and pass it to bind, which looks up the children one by one
 * and builds an instance through the private constructor only if none is missing. Lookups search
 * under the root by ID, so a child is found wherever it is nested, not just among direct children.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

public final class WxaccountActivityAccountRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivClearAccountIcon;

  @NonNull
  public final ImageView ivClearPwdIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSetPwdIcon;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final RelativeLayout rlCaptcha;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that no instance can exist without bind's checks; every argument arrives already
   * non-null.
   */
  private WxaccountActivityAccountRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount, @NonNull EditText etCaptcha, @NonNull EditText etPassword,
      @NonNull ImageView ivClearAccountIcon, @NonNull ImageView ivClearPwdIcon,
      @NonNull ImageView ivClose, @NonNull ImageView ivSetPwdIcon, @NonNull LinearLayout llLogin,
      @NonNull RelativeLayout rlCaptcha, @NonNull TextView tvCaptchaGet,
      @NonNull TextView tvPolicy, @NonNull TextView tvRegister, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etCaptcha = etCaptcha;
    this.etPassword = etPassword;
    this.ivClearAccountIcon = ivClearAccountIcon;
    this.ivClearPwdIcon = ivClearPwdIcon;
    this.ivClose = ivClose;
    this.ivSetPwdIcon = ivSetPwdIcon;
    this.llLogin = llLogin;
    this.rlCaptcha = rlCaptcha;
    this.tvCaptchaGet = tvCaptchaGet;
    this.tvPolicy = tvPolicy;
    this.tvRegister = tvRegister;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is never requested from the inflater, which with attach set would return the parent;
    // the manual addView below keeps the inflated root for bind. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.wxaccount__activity_account_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order; if, say, et_captcha and tv_title are both absent, the block
    // exits at et_captcha and the message names only that one.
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

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_set_pwd_icon;
      ImageView ivSetPwdIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSetPwdIcon == null) {
        break missingId;
      }

      id = R.id.ll_login;
      // llLogin is typed LinearLayout like the root but is a distinct child found by ID; the cast
      // to the local's type throws ClassCastException if the view under ll_login has another
      // class.
      LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.rl_captcha;
      RelativeLayout rlCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (rlCaptcha == null) {
        break missingId;
      }

      id = R.id.tv_captcha_get;
      TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptchaGet == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast requires the layout's top
      // view to be a LinearLayout.
      return new WxaccountActivityAccountRegisterBinding((LinearLayout) rootView, etAccount,
          etCaptcha, etPassword, ivClearAccountIcon, ivClearPwdIcon, ivClose, ivSetPwdIcon,
          llLogin, rlCaptcha, tvCaptchaGet, tvPolicy, tvRegister, tvTitle);
    }
    // Runs only after a break; getResourceName turns the stored ID into a name like
    // package:id/et_account, and the view's type is not part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
