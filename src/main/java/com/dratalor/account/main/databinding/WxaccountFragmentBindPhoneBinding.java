/*
 * Connects the views of wxaccount__fragment_bind_phone to typed fields: two EditTexts, two
 * ImageViews, a LinearLayoutCompat, a PrivacyToastView and four TextViews under a LinearLayout
 * root. Both inflate overloads end in bind, which looks up the ten children by id in the order
 * written. The binding is constructed only when all ten are present. The first missing child stops
 * the lookups and is reported in a NullPointerException built from its resource name. Callers use
 * getRoot() as the content view and the public fields to reach the children.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.PrivacyToastView;
import com.dratalor.account.main.R;

public final class WxaccountFragmentBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCaptcha;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClearPhoneIcon;

  @NonNull
  public final LinearLayoutCompat llPolicy;

  @NonNull
  public final PrivacyToastView ptvToast;

  @NonNull
  public final TextView tvCaptchaGet;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and unchecked: it only stores the references and relies on bind to have found each
   * one.
   */
  private WxaccountFragmentBindPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCaptcha, @NonNull EditText etPhone, @NonNull ImageView ivCheckBox,
      @NonNull ImageView ivClearPhoneIcon, @NonNull LinearLayoutCompat llPolicy,
      @NonNull PrivacyToastView ptvToast, @NonNull TextView tvCaptchaGet,
      @NonNull TextView tvConfirm, @NonNull TextView tvPolicy, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etCaptcha = etCaptcha;
    this.etPhone = etPhone;
    this.ivCheckBox = ivCheckBox;
    this.ivClearPhoneIcon = ivClearPhoneIcon;
    this.llPolicy = llPolicy;
    this.ptvToast = ptvToast;
    this.tvCaptchaGet = tvCaptchaGet;
    this.tvConfirm = tvConfirm;
    this.tvPolicy = tvPolicy;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountFragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountFragmentBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false while still passing parent: parent supplies the layout params, and the explicit
    // addView below does the attach. This keeps root as the inflated layout's own root for bind.
    View root = inflater.inflate(R.layout.wxaccount__fragment_bind_phone, parent, false);
    // A true flag needs a non-null parent; addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountFragmentBindPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run top to bottom, and id is overwritten just before each one, so the value left
    // when break jumps out identifies the failed lookup. Example: et_captcha, et_phone and
    // iv_check_box are found but iv_clear_phone_icon is not. Then id is R.id.iv_clear_phone_icon
    // and the remaining six ids are never searched.
    missingId: {
      id = R.id.et_captcha;
      // findChildViewById searches only below rootView and returns null when no descendant carries
      // the id.
      EditText etCaptcha = ViewBindings.findChildViewById(rootView, id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_check_box;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.iv_clear_phone_icon;
      ImageView ivClearPhoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhoneIcon == null) {
        break missingId;
      }

      id = R.id.ll_policy;
      LinearLayoutCompat llPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPolicy == null) {
        break missingId;
      }

      id = R.id.ptv_toast;
      PrivacyToastView ptvToast = ViewBindings.findChildViewById(rootView, id);
      if (ptvToast == null) {
        break missingId;
      }

      id = R.id.tv_captcha_get;
      TextView tvCaptchaGet = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptchaGet == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast succeeds only for a LinearLayout root; any other type throws ClassCastException
      // even after all children were found.
      return new WxaccountFragmentBindPhoneBinding((LinearLayout) rootView, etCaptcha, etPhone,
          ivCheckBox, ivClearPhoneIcon, llPolicy, ptvToast, tvCaptchaGet, tvConfirm, tvPolicy,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
