/*
 * Binds the views of the wxaccount__layout_account_auth layout to typed fields. The inflate
 * methods build the view tree and pass its root to bind. bind looks up each required child by ID
 * and gives them all to the private constructor. The root is a ConstraintLayout and is stored
 * twice, as rootView and as clAuthCn. bind either returns a binding with every field set or throws
 * NullPointerException naming the first absent ID. Instances hold only final references and keep
 * no other state.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.LastTimeTipView;
import com.dratalor.account.main.R;

public final class WxaccountLayoutAccountAuthBinding implements ViewBinding {
  /**
   * Same object as clAuthCn; it stays private and is reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAuthCn;

  @NonNull
  public final ImageView ivDingtalk;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivQq;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final LastTimeTipView lttDingtalkTip;

  @NonNull
  public final LastTimeTipView lttPhoneTip;

  @NonNull
  public final LastTimeTipView lttQqTip;

  @NonNull
  public final LastTimeTipView lttWechatTip;

  @NonNull
  public final RelativeLayout rlDingtalk;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final RelativeLayout rlQq;

  @NonNull
  public final RelativeLayout rlWechat;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
   */
  private WxaccountLayoutAccountAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAuthCn, @NonNull ImageView ivDingtalk, @NonNull ImageView ivPhone,
      @NonNull ImageView ivQq, @NonNull ImageView ivWechat,
      @NonNull LastTimeTipView lttDingtalkTip, @NonNull LastTimeTipView lttPhoneTip,
      @NonNull LastTimeTipView lttQqTip, @NonNull LastTimeTipView lttWechatTip,
      @NonNull RelativeLayout rlDingtalk, @NonNull RelativeLayout rlPhone,
      @NonNull RelativeLayout rlQq, @NonNull RelativeLayout rlWechat) {
    this.rootView = rootView;
    this.clAuthCn = clAuthCn;
    this.ivDingtalk = ivDingtalk;
    this.ivPhone = ivPhone;
    this.ivQq = ivQq;
    this.ivWechat = ivWechat;
    this.lttDingtalkTip = lttDingtalkTip;
    this.lttPhoneTip = lttPhoneTip;
    this.lttQqTip = lttQqTip;
    this.lttWechatTip = lttWechatTip;
    this.rlDingtalk = rlDingtalk;
    this.rlPhone = rlPhone;
    this.rlQq = rlQq;
    this.rlWechat = rlWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountLayoutAccountAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountLayoutAccountAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false so that it returns the inflated root
    // itself rather than parent; parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.wxaccount__layout_account_auth, parent, false);
    // Attaching is done by hand afterwards, so passing true for attachToParent needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountLayoutAccountAuthBinding bind(@NonNull View rootView) {
    // The root is cast directly, so clAuthCn needs no lookup; a root of another type raises
    // ClassCastException here.
    ConstraintLayout clAuthCn = (ConstraintLayout) rootView;

    // id is reassigned before each lookup, so after a break it holds the ID of the first view that
    // was missing.
    int id;
    // Any null lookup breaks out of this labeled block. The order of checks decides which missing
    // ID is reported: if both iv_qq and rl_wechat are absent, iv_qq is reported because it is
    // checked first.
    missingId: {
      id = R.id.iv_dingtalk;
      ImageView ivDingtalk = ViewBindings.findChildViewById(rootView, id);
      if (ivDingtalk == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.iv_qq;
      ImageView ivQq = ViewBindings.findChildViewById(rootView, id);
      if (ivQq == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.ltt_dingtalk_tip;
      LastTimeTipView lttDingtalkTip = ViewBindings.findChildViewById(rootView, id);
      if (lttDingtalkTip == null) {
        break missingId;
      }

      id = R.id.ltt_phone_tip;
      LastTimeTipView lttPhoneTip = ViewBindings.findChildViewById(rootView, id);
      if (lttPhoneTip == null) {
        break missingId;
      }

      id = R.id.ltt_qq_tip;
      LastTimeTipView lttQqTip = ViewBindings.findChildViewById(rootView, id);
      if (lttQqTip == null) {
        break missingId;
      }

      id = R.id.ltt_wechat_tip;
      LastTimeTipView lttWechatTip = ViewBindings.findChildViewById(rootView, id);
      if (lttWechatTip == null) {
        break missingId;
      }

      id = R.id.rl_dingtalk;
      RelativeLayout rlDingtalk = ViewBindings.findChildViewById(rootView, id);
      if (rlDingtalk == null) {
        break missingId;
      }

      id = R.id.rl_phone;
      RelativeLayout rlPhone = ViewBindings.findChildViewById(rootView, id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.rl_qq;
      RelativeLayout rlQq = ViewBindings.findChildViewById(rootView, id);
      if (rlQq == null) {
        break missingId;
      }

      id = R.id.rl_wechat;
      RelativeLayout rlWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlWechat == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have succeeded; rootView is cast again, and the same
      // object is passed as clAuthCn.
      return new WxaccountLayoutAccountAuthBinding((ConstraintLayout) rootView, clAuthCn,
          ivDingtalk, ivPhone, ivQq, ivWechat, lttDingtalkTip, lttPhoneTip, lttQqTip, lttWechatTip,
          rlDingtalk, rlPhone, rlQq, rlWechat);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never get a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
