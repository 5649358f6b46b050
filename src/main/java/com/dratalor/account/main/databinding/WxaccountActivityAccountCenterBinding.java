package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.R;

/**
 * Holds the views of the account center: the account and password rows and the third-party binding rows.
 */
public final class WxaccountActivityAccountCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llMainland;

  @NonNull
  public final LinearLayout llOverseas;

  @NonNull
  public final RelativeLayout rlAccount;

  @NonNull
  public final RelativeLayout rlDingtalk;

  @NonNull
  public final RelativeLayout rlFacebook;

  @NonNull
  public final RelativeLayout rlGoogle;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlQq;

  @NonNull
  public final RelativeLayout rlTwitter;

  @NonNull
  public final RelativeLayout rlWechat;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountBindingState;

  @NonNull
  public final TextView tvAccountHint;

  @NonNull
  public final TextView tvDingtalkBindingState;

  @NonNull
  public final TextView tvDingtalkHint;

  @NonNull
  public final TextView tvFacebookBindingState;

  @NonNull
  public final TextView tvFacebookHint;

  @NonNull
  public final TextView tvGoogleBindingState;

  @NonNull
  public final TextView tvGoogleHint;

  @NonNull
  public final TextView tvPasswordHint;

  @NonNull
  public final TextView tvQqBindingState;

  @NonNull
  public final TextView tvQqHint;

  @NonNull
  public final TextView tvTwitterBindingState;

  @NonNull
  public final TextView tvTwitterHint;

  @NonNull
  public final TextView tvWechatBindingState;

  @NonNull
  public final TextView tvWechatHint;

  @NonNull
  public final View vDividerDingtalk;

  @NonNull
  public final View vDividerFacebook;

  @NonNull
  public final View vDividerQq;

  @NonNull
  public final View vDividerTwitter;

  private WxaccountActivityAccountCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAccountIcon, @NonNull ImageView ivClose, @NonNull LinearLayout llMainland, @NonNull LinearLayout llOverseas, @NonNull RelativeLayout rlAccount, @NonNull RelativeLayout rlDingtalk, @NonNull RelativeLayout rlFacebook, @NonNull RelativeLayout rlGoogle, @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlQq, @NonNull RelativeLayout rlTwitter, @NonNull RelativeLayout rlWechat, @NonNull TextView tvAccount, @NonNull TextView tvAccountBindingState, @NonNull TextView tvAccountHint, @NonNull TextView tvDingtalkBindingState, @NonNull TextView tvDingtalkHint, @NonNull TextView tvFacebookBindingState, @NonNull TextView tvFacebookHint, @NonNull TextView tvGoogleBindingState, @NonNull TextView tvGoogleHint, @NonNull TextView tvPasswordHint, @NonNull TextView tvQqBindingState, @NonNull TextView tvQqHint, @NonNull TextView tvTwitterBindingState, @NonNull TextView tvTwitterHint, @NonNull TextView tvWechatBindingState, @NonNull TextView tvWechatHint, @NonNull View vDividerDingtalk, @NonNull View vDividerFacebook, @NonNull View vDividerQq, @NonNull View vDividerTwitter) {
    this.rootView = rootView;
    this.ivAccountIcon = ivAccountIcon;
    this.ivClose = ivClose;
    this.llMainland = llMainland;
    this.llOverseas = llOverseas;
    this.rlAccount = rlAccount;
    this.rlDingtalk = rlDingtalk;
    this.rlFacebook = rlFacebook;
    this.rlGoogle = rlGoogle;
    this.rlPassword = rlPassword;
    this.rlQq = rlQq;
    this.rlTwitter = rlTwitter;
    this.rlWechat = rlWechat;
    this.tvAccount = tvAccount;
    this.tvAccountBindingState = tvAccountBindingState;
    this.tvAccountHint = tvAccountHint;
    this.tvDingtalkBindingState = tvDingtalkBindingState;
    this.tvDingtalkHint = tvDingtalkHint;
    this.tvFacebookBindingState = tvFacebookBindingState;
    this.tvFacebookHint = tvFacebookHint;
    this.tvGoogleBindingState = tvGoogleBindingState;
    this.tvGoogleHint = tvGoogleHint;
    this.tvPasswordHint = tvPasswordHint;
    this.tvQqBindingState = tvQqBindingState;
    this.tvQqHint = tvQqHint;
    this.tvTwitterBindingState = tvTwitterBindingState;
    this.tvTwitterHint = tvTwitterHint;
    this.tvWechatBindingState = tvWechatBindingState;
    this.tvWechatHint = tvWechatHint;
    this.vDividerDingtalk = vDividerDingtalk;
    this.vDividerFacebook = vDividerFacebook;
    this.vDividerQq = vDividerQq;
    this.vDividerTwitter = vDividerTwitter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wxaccount__activity_account_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountCenterBinding bind(@NonNull View rootView) {
    // id holds the first missing view's id after a break.
    int id;
    missingId: {
      id = R.id.iv_account_icon;
      ImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_mainland;
      LinearLayout llMainland = ViewBindings.findChildViewById(rootView, id);
      if (llMainland == null) {
        break missingId;
      }

      id = R.id.ll_overseas;
      LinearLayout llOverseas = ViewBindings.findChildViewById(rootView, id);
      if (llOverseas == null) {
        break missingId;
      }

      id = R.id.rl_account;
      RelativeLayout rlAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlAccount == null) {
        break missingId;
      }

      id = R.id.rl_dingtalk;
      RelativeLayout rlDingtalk = ViewBindings.findChildViewById(rootView, id);
      if (rlDingtalk == null) {
        break missingId;
      }

      id = R.id.rl_facebook;
      RelativeLayout rlFacebook = ViewBindings.findChildViewById(rootView, id);
      if (rlFacebook == null) {
        break missingId;
      }

      id = R.id.rl_google;
      RelativeLayout rlGoogle = ViewBindings.findChildViewById(rootView, id);
      if (rlGoogle == null) {
        break missingId;
      }

      id = R.id.rl_password;
      RelativeLayout rlPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rl_qq;
      RelativeLayout rlQq = ViewBindings.findChildViewById(rootView, id);
      if (rlQq == null) {
        break missingId;
      }

      id = R.id.rl_twitter;
      RelativeLayout rlTwitter = ViewBindings.findChildViewById(rootView, id);
      if (rlTwitter == null) {
        break missingId;
      }

      id = R.id.rl_wechat;
      RelativeLayout rlWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlWechat == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_binding_state;
      TextView tvAccountBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBindingState == null) {
        break missingId;
      }

      id = R.id.tv_account_hint;
      TextView tvAccountHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountHint == null) {
        break missingId;
      }

      id = R.id.tv_dingtalk_binding_state;
      TextView tvDingtalkBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvDingtalkBindingState == null) {
        break missingId;
      }

      id = R.id.tv_dingtalk_hint;
      TextView tvDingtalkHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDingtalkHint == null) {
        break missingId;
      }

      id = R.id.tv_facebook_binding_state;
      TextView tvFacebookBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvFacebookBindingState == null) {
        break missingId;
      }

      id = R.id.tv_facebook_hint;
      TextView tvFacebookHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFacebookHint == null) {
        break missingId;
      }

      id = R.id.tv_google_binding_state;
      TextView tvGoogleBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleBindingState == null) {
        break missingId;
      }

      id = R.id.tv_google_hint;
      TextView tvGoogleHint = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleHint == null) {
        break missingId;
      }

      id = R.id.tv_password_hint;
      TextView tvPasswordHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordHint == null) {
        break missingId;
      }

      id = R.id.tv_qq_binding_state;
      TextView tvQqBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvQqBindingState == null) {
        break missingId;
      }

      id = R.id.tv_qq_hint;
      TextView tvQqHint = ViewBindings.findChildViewById(rootView, id);
      if (tvQqHint == null) {
        break missingId;
      }

      id = R.id.tv_twitter_binding_state;
      TextView tvTwitterBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvTwitterBindingState == null) {
        break missingId;
      }

      id = R.id.tv_twitter_hint;
      TextView tvTwitterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTwitterHint == null) {
        break missingId;
      }

      id = R.id.tv_wechat_binding_state;
      TextView tvWechatBindingState = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatBindingState == null) {
        break missingId;
      }

      id = R.id.tv_wechat_hint;
      TextView tvWechatHint = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatHint == null) {
        break missingId;
      }

      id = R.id.v_divider_dingtalk;
      View vDividerDingtalk = ViewBindings.findChildViewById(rootView, id);
      if (vDividerDingtalk == null) {
        break missingId;
      }

      id = R.id.v_divider_facebook;
      View vDividerFacebook = ViewBindings.findChildViewById(rootView, id);
      if (vDividerFacebook == null) {
        break missingId;
      }

      id = R.id.v_divider_qq;
      View vDividerQq = ViewBindings.findChildViewById(rootView, id);
      if (vDividerQq == null) {
        break missingId;
      }

      id = R.id.v_divider_twitter;
      View vDividerTwitter = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTwitter == null) {
        break missingId;
      }

      return new WxaccountActivityAccountCenterBinding((LinearLayout) rootView, ivAccountIcon, ivClose, llMainland, llOverseas, rlAccount, rlDingtalk, rlFacebook, rlGoogle, rlPassword, rlQq, rlTwitter, rlWechat, tvAccount, tvAccountBindingState, tvAccountHint, tvDingtalkBindingState, tvDingtalkHint, tvFacebookBindingState, tvFacebookHint, tvGoogleBindingState, tvGoogleHint, tvPasswordHint, tvQqBindingState, tvQqHint, tvTwitterBindingState, tvTwitterHint, tvWechatBindingState, tvWechatHint, vDividerDingtalk, vDividerFacebook, vDividerQq, vDividerTwitter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
