/*
 * Holds nine child views of a LinearLayout-rooted layout: a FrameLayout named flContentLayout, the
 * ivClose ImageView, two LinearLayouts named llTab and llTabCn, four tab ImageViews in plain and
 * Cn pairs, and a TextView title. bind requires all nine; both inflate overloads funnel into it.
 * Fields are final and public, set once by the private constructor, so a binding never changes
 * after creation.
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

import g.i.a.R;

public final class WxaccountActivityAccountResetPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContentLayout;

  @NonNull
  public final ImageView ivClose;

  /**
   * Both llTab and llTabCn are required; a layout that lacks either one fails to bind.
   */
  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final LinearLayout llTabCn;

  /**
   * Tab images come in pairs, tvTabEmail with tvTabEmailCn and tvTabPhone with tvTabPhoneCn, and
   * all four are declared as ImageView despite the tv prefix.
   */
  @NonNull
  public final ImageView tvTabEmail;

  @NonNull
  public final ImageView tvTabEmailCn;

  @NonNull
  public final ImageView tvTabPhone;

  @NonNull
  public final ImageView tvTabPhoneCn;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so a binding is only built by bind after every lookup has succeeded.
   */
  private WxaccountActivityAccountResetPwdBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContentLayout, @NonNull ImageView ivClose,
      @NonNull LinearLayout llTab, @NonNull LinearLayout llTabCn, @NonNull ImageView tvTabEmail,
      @NonNull ImageView tvTabEmailCn, @NonNull ImageView tvTabPhone,
      @NonNull ImageView tvTabPhoneCn, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flContentLayout = flContentLayout;
    this.ivClose = ivClose;
    this.llTab = llTab;
    this.llTabCn = llTabCn;
    this.tvTabEmail = tvTabEmail;
    this.tvTabEmailCn = tvTabEmailCn;
    this.tvTabPhone = tvTabPhone;
    this.tvTabPhoneCn = tvTabPhoneCn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityAccountResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityAccountResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityAccountResetPwdBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is overwritten before each lookup so a break leaves it pointing at the view that was
    // absent.
    missingId: {
      id = R.id.i;
      FrameLayout flContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (flContentLayout == null) {
        break missingId;
      }

      id = R.id.w;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.O;
      LinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.P;
      LinearLayout llTabCn = ViewBindings.findChildViewById(rootView, id);
      if (llTabCn == null) {
        break missingId;
      }

      id = R.id.n0;
      ImageView tvTabEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEmail == null) {
        break missingId;
      }

      id = R.id.o0;
      ImageView tvTabEmailCn = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEmailCn == null) {
        break missingId;
      }

      id = R.id.p0;
      ImageView tvTabPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPhone == null) {
        break missingId;
      }

      id = R.id.q0;
      ImageView tvTabPhoneCn = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPhoneCn == null) {
        break missingId;
      }

      id = R.id.r0;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a root of another type throws ClassCastException
      // here.
      return new WxaccountActivityAccountResetPwdBinding((LinearLayout) rootView, flContentLayout,
          ivClose, llTab, llTabCn, tvTabEmail, tvTabEmailCn, tvTabPhone, tvTabPhoneCn, tvTitle);
    }
    // getResourceName turns the failing int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
