/*
 * Connects the views of the layout wxaccount__activity_account_wechat_home to typed fields, so
 * callers can reach them without doing their own lookups. Either inflate overload builds the view
 * tree and then calls bind. bind looks up eleven child views by id and passes them, with the root,
 * to the private constructor only when every one is found. A binding therefore exists only with
 * all fields non-null, and a lookup miss ends in a NullPointerException that names the missing id.
 * Callers take getRoot() as the view to show and reach the children through the public final
 * fields.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.LastTimeTipView;
import com.pelnemex.account.ui.widget.PrivacyToastView;
import com.pelnemex.account.ui.widget.TextViewAlign;
import com.dratalor.account.main.R;

public final class WxaccountActivityAccountWechatHomeBinding implements ViewBinding {
  /**
   * The outermost LinearLayout of the layout, kept private and exposed only through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final LinearLayout llLoginWechat;

  @NonNull
  public final LinearLayoutCompat llPolicy;

  @NonNull
  public final LastTimeTipView lttOtherTip;

  @NonNull
  public final LastTimeTipView lttWechatTip;

  @NonNull
  public final PrivacyToastView ptvToast;

  @NonNull
  public final TextView tvLoginOther;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextViewAlign tvSlogan;

  /**
   * Private so that instances come only from bind, after each argument has been found; it only
   * stores references and checks nothing itself.
   */
  private WxaccountActivityAccountWechatHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose, @NonNull AppCompatImageView ivLogo,
      @NonNull LinearLayout llLoginWechat, @NonNull LinearLayoutCompat llPolicy,
      @NonNull LastTimeTipView lttOtherTip, @NonNull LastTimeTipView lttWechatTip,
      @NonNull PrivacyToastView ptvToast, @NonNull TextView tvLoginOther,
      @NonNull TextView tvPolicy, @NonNull TextViewAlign tvSlogan) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.llLoginWechat = llLoginWechat;
    this.llPolicy = llPolicy;
    this.lttOtherTip = lttOtherTip;
    this.lttWechatTip = lttWechatTip;
    this.ptvToast = ptvToast;
    this.tvLoginOther = tvLoginOther;
    this.tvPolicy = tvPolicy;
    this.tvSlogan = tvSlogan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no layout params from a parent and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater create layout params for the root from
    // parent while holding back the attach. The returned view is then the layout's own root, which
    // bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.wxaccount__activity_account_wechat_home, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException; the root is appended as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountWechatHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so on a break the variable holds exactly the id
    // that was not found. The checks run in the order written and stop at the first miss. Example:
    // iv_check_box and iv_close are found but iv_logo is absent, so id is R.id.iv_logo and the
    // error names it.
    missingId: {
      id = R.id.iv_check_box;
      // findChildViewById searches the children of rootView and their subtrees, not rootView
      // itself, and returns null when no view has the id.
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_login_wechat;
      LinearLayout llLoginWechat = ViewBindings.findChildViewById(rootView, id);
      if (llLoginWechat == null) {
        break missingId;
      }

      id = R.id.ll_policy;
      LinearLayoutCompat llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = R.id.ltt_other_tip;
      LastTimeTipView lttOtherTip = ViewBindings.findChildViewById(rootView, id);
      if (lttOtherTip == null) {
        break missingId;
      }

      id = R.id.ltt_wechat_tip;
      LastTimeTipView lttWechatTip = ViewBindings.findChildViewById(rootView, id);
      if (lttWechatTip == null) {
        break missingId;
      }

      id = R.id.ptv_toast;
      PrivacyToastView ptvToast = ViewBindings.findChildViewById(rootView, id);
      if (ptvToast == null) {
        break missingId;
      }

      id = R.id.tv_login_other;
      TextView tvLoginOther = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOther == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_slogan;
      TextViewAlign tvSlogan = ViewBindings.findChildViewById(rootView, id);
      if (tvSlogan == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // view passed in is not a LinearLayout.
      return new WxaccountActivityAccountWechatHomeBinding((LinearLayout) rootView, ivCheckBox,
          ivClose, ivLogo, llLoginWechat, llPolicy, lttOtherTip, lttWechatTip, ptvToast,
          tvLoginOther, tvPolicy, tvSlogan);
    }
    // getResourceName gives the full name in package:type/entry form, so for the example above the
    // message ends with id/iv_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
