/*
 * Exposes twelve child views of a LinearLayout-rooted layout: a FrameLayout, four ImageViews, two
 * LinearLayouts, a PrivacyToastView and four TextViews. Both inflate overloads delegate to bind,
 * which walks the ids in field order and either returns a fully populated binding or throws
 * NullPointerException. Every field is public, final and set once by the private constructor, so
 * callers read them without null checks.
 */
package com.dratalor.accountui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnemex.account.ui.widget.PrivacyToastView;

import g.i.a.R;

public final class WxaccountActivityAccountRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFragment;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llLoginEn;

  @NonNull
  public final LinearLayout llTab;

  /**
   * Custom view type from another package; the lookup's generic result is cast to it at
   * assignment.
   */
  @NonNull
  public final PrivacyToastView ptvToast;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvRegister;

  /**
   * Declared as ImageView although its name starts with tv, as is tvTabPhone below.
   */
  @NonNull
  public final ImageView tvTabEmail;

  @NonNull
  public final ImageView tvTabPhone;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after all twelve lookups succeeded.
   */
  private WxaccountActivityAccountRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flFragment, @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose,
      @NonNull LinearLayout llLoginEn, @NonNull LinearLayout llTab,
      @NonNull PrivacyToastView ptvToast, @NonNull TextView tvLogin, @NonNull TextView tvPolicy,
      @NonNull TextView tvRegister, @NonNull ImageView tvTabEmail, @NonNull ImageView tvTabPhone,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flFragment = flFragment;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.llLoginEn = llLoginEn;
    this.llTab = llTab;
    this.ptvToast = ptvToast;
    this.tvLogin = tvLogin;
    this.tvPolicy = tvPolicy;
    this.tvRegister = tvRegister;
    this.tvTabEmail = tvTabEmail;
    this.tvTabPhone = tvTabPhone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches only on request; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The label exits on the first null lookup with id still naming that view, so only one missing
    // view is ever reported per call.
    missingId: {
      id = R.id.j;
      FrameLayout flFragment = ViewBindings.findChildViewById(rootView, id);
      if (flFragment == null) {
        break missingId;
      }

      id = R.id.p;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.w;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.K;
      LinearLayout llLoginEn = ViewBindings.findChildViewById(rootView, id);
      if (llLoginEn == null) {
        break missingId;
      }

      id = R.id.O;
      LinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.S;
      // Assigning to PrivacyToastView casts the found view, so a view of another class under this
      // id throws ClassCastException rather than taking the missing-id path.
      PrivacyToastView ptvToast = ViewBindings.findChildViewById(rootView, id);
      if (ptvToast == null) {
        break missingId;
      }

      id = R.id.f0;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.h0;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.j0;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.n0;
      ImageView tvTabEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEmail == null) {
        break missingId;
      }

      id = R.id.p0;
      ImageView tvTabPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPhone == null) {
        break missingId;
      }

      id = R.id.r0;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; several share a type, so a swap
      // would compile and bind the wrong view.
      return new WxaccountActivityAccountRegisterBinding((LinearLayout) rootView, flFragment,
          ivCheckBox, ivClose, llLoginEn, llTab, ptvToast, tvLogin, tvPolicy, tvRegister, tvTabEmail,
          tvTabPhone, tvTitle);
    }
    // Resolves the last id tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
