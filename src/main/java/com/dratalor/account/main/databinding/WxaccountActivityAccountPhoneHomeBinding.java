/*
 * Gives typed access to the phone-home layout: a LinearLayout root with eleven required children,
 * among them custom widgets for last-time tips, a privacy toast and aligned slogan text. Both
 * inflate overloads inflate detached and end in bind, which checks each child by ID in a fixed
 * order and reaches the private constructor only when all eleven were found. No field is ever
 * reassigned, so a binding keeps pointing at the views found at bind time.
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

public final class WxaccountActivityAccountPhoneHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final LinearLayoutCompat llPolicy;

  @NonNull
  public final LastTimeTipView lttOtherTip;

  @NonNull
  public final LastTimeTipView lttPhoneTip;

  @NonNull
  public final PrivacyToastView ptvToast;

  @NonNull
  public final TextView tvLoginOther;

  @NonNull
  public final TextView tvLoginPhone;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextViewAlign tvSlogan;

  /**
   * Called only from bind, after every argument has passed its null check, which is why all fields
   * can be marked non-null.
   */
  private WxaccountActivityAccountPhoneHomeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose, @NonNull AppCompatImageView ivLogo,
      @NonNull LinearLayoutCompat llPolicy, @NonNull LastTimeTipView lttOtherTip,
      @NonNull LastTimeTipView lttPhoneTip, @NonNull PrivacyToastView ptvToast,
      @NonNull TextView tvLoginOther, @NonNull TextView tvLoginPhone, @NonNull TextView tvPolicy,
      @NonNull TextViewAlign tvSlogan) {
    this.rootView = rootView;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.llPolicy = llPolicy;
    this.lttOtherTip = lttOtherTip;
    this.lttPhoneTip = lttPhoneTip;
    this.ptvToast = ptvToast;
    this.tvLoginOther = tvLoginOther;
    this.tvLoginPhone = tvLoginPhone;
    this.tvPolicy = tvPolicy;
    this.tvSlogan = tvSlogan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountPhoneHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountPhoneHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the inflated root rather than the parent;
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.wxaccount__activity_account_phone_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountPhoneHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block works as a single exit for every failed lookup: each break jumps past the
    // constructor call to the error code, with id still holding the ID that was just tried.
    missingId: {
      id = R.id.iv_check_box;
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
      // findChildViewById is generic, so the declared type of each local sets the cast; a view
      // found under this ID but of another class throws ClassCastException here rather than a
      // missing-view error.
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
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

      id = R.id.ltt_phone_tip;
      // Same view class as the other tip but a separate ID, so the two are found and may fail
      // independently.
      LastTimeTipView lttPhoneTip = ViewBindings.findChildViewById(rootView, id);
      if (lttPhoneTip == null) {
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

      id = R.id.tv_login_phone;
      TextView tvLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPhone == null) {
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

      // The root is cast, not looked up, so it must itself be a LinearLayout; only children are
      // found by ID.
      return new WxaccountActivityAccountPhoneHomeBinding((LinearLayout) rootView, ivCheckBox,
          ivClose, ivLogo, llPolicy, lttOtherTip, lttPhoneTip, ptvToast, tvLoginOther, tvLoginPhone,
          tvPolicy, tvSlogan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
